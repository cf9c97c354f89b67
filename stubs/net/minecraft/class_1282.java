// Stand-in for Minecraft's DamageSource: a damage type name with the attacker.
package net.minecraft;

/**
 * isFire is true only for "onFire"; vanilla's is_fire tag also holds lava.
 */
public record class_1282(String type, class_1297 attacker) {
    public class_1297 method_5529() { return attacker; }
    /** In the is_fire tag (burning); fire resistance blocks it. */
    public boolean isFire() { return type.equals("onFire"); }
}
