// Stand-in for Minecraft's BlockState: a block's state, answering from the block's properties.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_27852(class_2248 other) { return block == other; }
    public float method_26214(class_1922 world, class_2338 pos) { return block.hardness; }
    public boolean method_26216() { return block.opaque; }
    public class_265 method_26220(class_1922 world, class_2338 pos) { return block.solid ? class_265.FULL_CUBE : class_265.EMPTY; }
    public class_3610 method_26227() { return block.fluid; }
    /**
     * Always false here, while the game's block state answers true for blocks that carry a block
     * entity.
     */
    public boolean method_31709() { return false; }
}
