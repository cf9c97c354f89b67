// Stand-in for Minecraft's Vec3i: an integer 3D position.
package net.minecraft;

public class class_2382 {
    protected int x, y, z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    public boolean method_19769(class_243 pos, double distance) {
        double dx = x - pos.field_1352, dy = y - pos.field_1351, dz = z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }
}
