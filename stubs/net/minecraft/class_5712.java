// Stand-in for Minecraft's GameEvent (+ Emitter): a world event.
package net.minecraft;

public final class class_5712 {
    public static final class_6880<class_5712> field_39446 = new class_6880<>(new class_5712(), class_2960.method_60655("minecraft", "teleport"));

    public record class_7397() {
        public static class_7397 method_43285(class_1297 entity) { return new class_7397(); }
    }
}
