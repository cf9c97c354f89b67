// Stand-in for Minecraft's EntityAttributes: the attributes the project and the host use.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = of("max_health", 20.0, 1.0, 1024.0);
    public static final class_6880<class_1320> field_23721 = of("attack_damage", 2.0, 0.0, 2048.0);
    public static final class_6880<class_1320> field_47758 = of("block_interaction_range", 4.5, 0.0, 64.0);
    public static final class_6880<class_1320> field_47759 = of("entity_interaction_range", 3.0, 0.0, 64.0);
    public static final class_6880<class_1320> field_47760 = of("scale", 1.0, 0.0625, 16.0);
    public static final class_6880<class_1320> field_47761 = of("step_height", 0.6, 0.0, 10.0);

    private static class_6880<class_1320> of(String path, double fallback, double min, double max) {
        return new class_6880<>(new class_1320(fallback, min, max), class_2960.method_60655("minecraft", path));
    }
}
