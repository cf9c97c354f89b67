// Stand-in for Minecraft's Box: an axis-aligned box with expand, stretch, intersects and a slab raycast.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2);
        field_1322 = Math.min(y1, y2);
        field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2);
        field_1325 = Math.max(y1, y2);
        field_1324 = Math.max(z1, z2);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238 method_1014(double v) {
        return new class_238(field_1323 - v, field_1322 - v, field_1321 - v, field_1320 + v, field_1325 + v, field_1324 + v);
    }

    public class_238 method_18804(class_243 d) {
        return new class_238(field_1323 + Math.min(0, d.field_1352), field_1322 + Math.min(0, d.field_1351), field_1321 + Math.min(0, d.field_1350),
                field_1320 + Math.max(0, d.field_1352), field_1325 + Math.max(0, d.field_1351), field_1324 + Math.max(0, d.field_1350));
    }

    public class_238 method_1011(double v) { return method_1014(-v); }

    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public boolean method_994(class_238 o) {
        return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322
                && field_1321 < o.field_1324 && field_1324 > o.field_1321;
    }

    /** Entry point of the segment from..to into this box (slab method); empty when it misses or starts inside. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] t = {0.0, 1.0};
        if (!slab(from.field_1352, to.field_1352 - from.field_1352, field_1323, field_1320, t)
                || !slab(from.field_1351, to.field_1351 - from.field_1351, field_1322, field_1325, t)
                || !slab(from.field_1350, to.field_1350 - from.field_1350, field_1321, field_1324, t)
                || t[0] <= 0.0 && contains(from)) {
            return Optional.empty();
        }
        return Optional.of(from.method_1019(to.method_1020(from).method_1021(t[0])));
    }

    private static boolean slab(double start, double delta, double min, double max, double[] t) {
        if (Math.abs(delta) < 1.0E-9) return start >= min && start <= max;
        double a = (min - start) / delta, b = (max - start) / delta;
        t[0] = Math.max(t[0], Math.min(a, b));
        t[1] = Math.min(t[1], Math.max(a, b));
        return t[0] <= t[1];
    }

    private boolean contains(class_243 p) {
        return p.field_1352 > field_1323 && p.field_1352 < field_1320 && p.field_1351 > field_1322 && p.field_1351 < field_1325
                && p.field_1350 > field_1321 && p.field_1350 < field_1324;
    }
}
