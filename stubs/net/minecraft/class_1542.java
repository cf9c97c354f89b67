// Stand-in for Minecraft's ItemEntity: a dropped item in the world (nothing here reads its stack).
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
    }
}
