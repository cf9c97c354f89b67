// Stand-in for Minecraft's DamageSource: a damage type name with the direct source and the attacker.
package net.minecraft;

public class class_1282 {
    private final String type;
    private final class_1297 source, attacker;

    public class_1282(String type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    /** getName: the damage type's name, e.g. "player", "lightningBolt", "explosion.player". */
    public String method_5525() { return type; }
    public class_1297 method_5526() { return source; }
    public class_1297 method_5529() { return attacker; }
    public class_243 method_5510() { return source == null ? null : source.method_73189(); }
    public boolean isFire() { return type.equals("inFire") || type.equals("onFire") || type.equals("lightningBolt"); }
    public boolean isExplosion() { return type.startsWith("explosion"); }

    @Override
    public String toString() { return "DamageSource{" + type + "}"; }
}
