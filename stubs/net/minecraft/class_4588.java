// Stand-in for Minecraft's VertexConsumer: receives vertices and colours; Recording keeps them for the host to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** vertex: a position transformed by the matrix. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    /** Keeps every vertex as {x, y, z, red, green, blue, alpha}. */
    final class Recording implements class_4588 {
        public final List<float[]> vertices = new ArrayList<>();

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            vertices.add(new float[]{x, y, z, 1F, 1F, 1F, 1F});
            return this;
        }

        @Override
        public class_4588 method_22915(float red, float green, float blue, float alpha) {
            float[] last = vertices.get(vertices.size() - 1);
            last[3] = red;
            last[4] = green;
            last[5] = blue;
            last[6] = alpha;
            return this;
        }
    }
}
