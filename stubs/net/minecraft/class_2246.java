// Stand-in for Minecraft's Blocks: a few blocks, registered in Registries.BLOCK.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(0.0F, false, false, class_3610.EMPTY));
    public static final class_2248 field_10340 = register("stone", new class_2248(1.5F, true, true, class_3610.EMPTY));
    public static final class_2248 field_10033 = register("glass", new class_2248(0.3F, true, false, class_3610.EMPTY));
    public static final class_2248 field_10036 = register("fire", new class_2248(0.0F, false, false, class_3610.EMPTY));
    public static final class_2248 field_10343 = register("cobweb", new class_2248(4.0F, false, false, class_3610.EMPTY));
    public static final class_2248 field_10382 = register("water", new class_2248(100.0F, false, false, class_3610.WATER));

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }
}
