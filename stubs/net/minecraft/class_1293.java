// Stand-in for Minecraft's StatusEffectInstance: an effect entry with duration (-1 = infinite), amplifier and display flags.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;
    private final boolean ambient, showParticles, showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_48559() { return duration == -1; }
    public boolean method_48562() { return duration == -1 || duration > 0; }
    public boolean method_5591() { return ambient; }
    public boolean method_5581() { return showParticles; }
    public boolean method_5592() { return showIcon; }

    /** One server tick as vanilla: apply when due (false from the effect ends it), count down; false when expired. */
    boolean update(class_3218 world, class_1309 entity) {
        if (!method_48562()) return false;
        int ticks = method_48559() ? entity.field_6012 : duration;
        if (type.comp_349().method_5552(ticks, amplifier) && !type.comp_349().method_5572(world, entity, amplifier)) return false;
        // No hidden weaker effect takes over on expiry here, unlike vanilla.
        if (!method_48559()) duration--;
        return method_48562();
    }
}
