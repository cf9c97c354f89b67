// Stand-in for Minecraft's StatusEffects: the vanilla effects the project names, as plain registered effects.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", class_4081.field_18271);
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272);
    public static final class_6880<class_1291> field_5917 = register("haste", class_4081.field_18271);
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", class_4081.field_18272);
    public static final class_6880<class_1291> field_5913 = register("jump_boost", class_4081.field_18271);
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", class_4081.field_18271);
    public static final class_6880<class_1291> field_5925 = register("night_vision", class_4081.field_18271);
    public static final class_6880<class_1291> field_5911 = register("weakness", class_4081.field_18272);
    public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272);
    public static final class_6880<class_1291> field_5922 = register("saturation", class_4081.field_18271);
    public static final class_6880<class_1291> field_5902 = register("levitation", class_4081.field_18272);
    public static final class_6880<class_1291> field_5912 = register("glowing", class_4081.field_18273);
    public static final class_6880<class_1291> field_5919 = register("blindness", class_4081.field_18272);
    public static final class_6880<class_1291> field_5927 = register("conduit_power", class_4081.field_18271);
    public static final class_6880<class_1291> field_5900 = register("dolphins_grace", class_4081.field_18271);

    private static class_6880<class_1291> register(String path, class_4081 category) {
        // Each effect is a bare class_1291 with only its category: no color, attribute modifiers
        // or tick behavior. In vanilla, speed raises movement speed and wither deals damage.
        class_1291 effect = class_2378.method_10230(class_7923.field_41174, class_2960.method_60655("minecraft", path), new class_1291(category));
        return class_7923.field_41174.method_47983(effect);
    }
}
