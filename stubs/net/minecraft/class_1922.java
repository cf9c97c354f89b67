// Stand-in for Minecraft's BlockView: block lookup and a block raycast that walks the segment cell by cell.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    /** getBlockEntity: the host keeps no block entities. */
    default Object method_8321(class_2338 pos) { return null; }

    /** raycast: the first block on the segment whose shape (per the context) is not empty, else a MISS at the end. */
    default class_3965 method_17742(class_3959 context) {
        class_243 a = context.method_17750(), b = context.method_17747(), d = b.method_1020(a);
        int x = (int) Math.floor(a.field_1352), y = (int) Math.floor(a.field_1351), z = (int) Math.floor(a.field_1350);
        int sx = (int) Math.signum(d.field_1352), sy = (int) Math.signum(d.field_1351), sz = (int) Math.signum(d.field_1350);
        double dx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.field_1352);
        double dy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.field_1351);
        double dz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.field_1350);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - a.field_1352 : a.field_1352 - x) * dx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - a.field_1351 : a.field_1351 - y) * dy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - a.field_1350 : a.field_1350 - z) * dz;
        double t = 0.0;
        class_2350 side = null;
        while (t <= 1.0) {
            class_2338 pos = new class_2338(x, y, z);
            // Only block shapes are tested and the hit point is where the segment enters the cell,
            // while Minecraft also tests fluids as the context asks and reports the point on the
            // shape's own surface.
            if (!context.method_17748(method_8320(pos), this, pos).method_1110()) {
                class_2350 face = side != null ? side : facing(-d.field_1352, -d.field_1351, -d.field_1350);
                return new class_3965(a.method_1019(d.method_1021(t)), face, pos, side == null);
            }
            if (tx <= ty && tx <= tz) { t = tx; tx += dx; x += sx; side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034; }
            else if (ty <= tz) { t = ty; ty += dy; y += sy; side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036; }
            else { t = tz; tz += dz; z += sz; side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035; }
        }
        return class_3965.method_17778(b, facing(-d.field_1352, -d.field_1351, -d.field_1350), class_2338.method_49637(b.field_1352, b.field_1351, b.field_1350));
    }

    private static class_2350 facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? class_2350.field_11034 : class_2350.field_11039;
        if (ay >= az) return y >= 0 ? class_2350.field_11036 : class_2350.field_11033;
        return z >= 0 ? class_2350.field_11035 : class_2350.field_11043;
    }
}
