// Stand-in for Minecraft's SoundEvents: the sounds the project plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14565 = of("entity.generic.drink");
    public static final class_3414 field_20614 = of("entity.generic.eat");
    public static final class_3414 field_14632 = of("entity.player.hurt");
    public static final class_3414 field_14879 = of("entity.enderman.teleport");
    public static final class_3414 field_14970 = of("entity.generic.explode");
    public static final class_3414 field_15013 = of("item.firecharge.use");
    public static final class_3414 field_15026 = of("block.stone.place");
    public static final class_3414 field_15057 = of("entity.tnt.primed");
    public static final class_3414 field_47192 = of("entity.breeze.shoot");
    public static final class_3414 field_47195 = of("entity.breeze.wind_burst");
    public static final class_3414 field_49045 = of("entity.wind_charge.wind_burst");

    private static class_3414 of(String path) { return new class_3414(class_2960.method_60655("minecraft", path)); }
}
