// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft;

/**
 * Only item and count; the game's stacks also carry components.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }
    public boolean method_7960() { return item == null || count <= 0; }
    public void method_7934(int amount) { if (this != field_8037) count -= amount; }
    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }
}
