// Stand-in for Minecraft's RaycastContext (+ ShapeType, FluidHandling): the segment and rules of a block raycast.
package net.minecraft;

public class class_3959 {
    private final class_243 start, end;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    public class_243 method_17750() { return start; }
    public class_243 method_17747() { return end; }

    /** The shape the ray tests for this block (COLLIDER: its collision shape). */
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) { return state.method_26220(world, pos); }

    public enum class_3960 { field_17558 }

    public enum class_242 { field_1348 }
}
