// Stand-in for Minecraft's DamageSource: a damage type name with the attacker.
package net.minecraft;

public class class_1282 {
    private final String type;
    private final class_1297 attacker;

    public class_1282(String type, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** getName: the damage type's name, e.g. "player", "lightningBolt", "explosion.player". */
    public String method_5525() { return type; }
    public class_1297 method_5529() { return attacker; }
    public boolean isFire() { return type.equals("onFire") || type.equals("lightningBolt"); }

    @Override
    public String toString() { return "DamageSource{" + type + "}"; }
}
