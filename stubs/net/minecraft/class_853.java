// Stand-in for Minecraft's ChunkRendererRegion: the block view chunk meshing reads (here: the client world's blocks).
package net.minecraft;

public class class_853 {
    private final class_1937 world;

    public class_853(class_1937 world) {
        this.world = world;
    }

    /** getBlockState: the state the renderer would mesh at this position. */
    public class_2680 method_8320(class_2338 pos) {
        return world.method_8320(pos);
    }
}
