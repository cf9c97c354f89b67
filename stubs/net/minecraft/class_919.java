// Stand-in for Minecraft's LightningEntityRenderer: no drawing pass; an empty state copy and the bolt-segment vertex writers.
package net.minecraft;

import org.joml.Matrix4f;

/**
 * updateRenderState copies nothing here; Minecraft stores the bolt's seed in the state.
 */
public class class_919 {
    /** updateRenderState: the stand-in state holds nothing to copy. */
    public void method_62481(class_1538 bolt, class_10041 state, float tickDelta) {
    }

    /**
     * Draws one bolt segment as the four sides of a tapering column: start and end are {x, y, z}
     * (y in blocks*16 units, segment index = y / 16), radii at each end, vanilla's blue-white colour.
     */
    public static void method_72989(class_10041 state, float[] start, float initialRadius, float[] end, float finalRadius,
            class_4587.class_4665 pose, class_4588 consumer) {
        Matrix4f matrix = pose.method_23761();
        int y = (int) Math.floor(start[1] / 16F);
        method_23183(matrix, consumer, start[0], start[2], y, end[0], end[2], 0.45F, 0.45F, 0.5F, finalRadius, initialRadius, false, false, true, false);
        method_23183(matrix, consumer, start[0], start[2], y, end[0], end[2], 0.45F, 0.45F, 0.5F, finalRadius, initialRadius, true, false, true, true);
        method_23183(matrix, consumer, start[0], start[2], y, end[0], end[2], 0.45F, 0.45F, 0.5F, finalRadius, initialRadius, true, true, false, true);
        method_23183(matrix, consumer, start[0], start[2], y, end[0], end[2], 0.45F, 0.45F, 0.5F, finalRadius, initialRadius, false, true, false, false);
    }

    /** drawBranch: one quad from (x1, y*16, z1) to (x2, (y+1)*16, z2), as vanilla writes it. */
    public static void method_23183(Matrix4f matrix, class_4588 buffer, float x1, float z1, int y, float x2, float z2,
            float red, float green, float blue, float offset2, float offset1,
            boolean shiftEast1, boolean shiftSouth1, boolean shiftEast2, boolean shiftSouth2) {
        buffer.method_22918(matrix, x1 + (shiftEast1 ? offset1 : -offset1), y * 16, z1 + (shiftSouth1 ? offset1 : -offset1)).method_22915(red, green, blue, 0.3F);
        buffer.method_22918(matrix, x2 + (shiftEast1 ? offset2 : -offset2), (y + 1) * 16, z2 + (shiftSouth1 ? offset2 : -offset2)).method_22915(red, green, blue, 0.3F);
        buffer.method_22918(matrix, x2 + (shiftEast2 ? offset2 : -offset2), (y + 1) * 16, z2 + (shiftSouth2 ? offset2 : -offset2)).method_22915(red, green, blue, 0.3F);
        buffer.method_22918(matrix, x1 + (shiftEast2 ? offset1 : -offset1), y * 16, z1 + (shiftSouth2 ? offset1 : -offset1)).method_22915(red, green, blue, 0.3F);
    }
}
