// Stand-in for Minecraft's FallingBlockEntity: a block lifted out of the world that falls and lands as a block again.
package net.minecraft;

public class class_1540 extends class_1297 {
    private class_2680 block = class_2246.field_10124.method_9564();

    public class_1540(class_1299<? extends class_1540> type, class_1937 world) {
        super(type, world);
    }

    /** spawnFromBlock: replaces the block with air and spawns a falling entity carrying its state at the block's centre. */
    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 entity = new class_1540(class_1299.field_6089, world);
        entity.block = state;
        entity.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        world.method_8501(pos, class_2246.field_10124.method_9564());
        world.method_8649(entity);
        return entity;
    }

    public class_2680 method_6962() { return block; }

    /** Falls; on landing it places its block where it stopped and is removed. */
    @Override public void method_5773() {
        super.method_5773();
        if (method_24828() && !method_31481()) {
            class_2338 pos = method_24515();
            if (world.method_8320(pos).method_26215()) world.method_8501(pos, block);
            method_31472();
        }
    }
}
