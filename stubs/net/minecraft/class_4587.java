// Stand-in for Minecraft's MatrixStack: holds the current pose (a JOML position matrix).
package net.minecraft;

import org.joml.Matrix4f;

public class class_4587 {
    /**
     * One fixed entry here; no push or pop.
     */
    private final class_4665 entry = new class_4665(new Matrix4f());

    public class_4665 method_23760() {
        return entry;
    }

    public static final class class_4665 {
        private final Matrix4f positionMatrix;

        public class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
