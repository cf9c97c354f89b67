// Stand-in for Minecraft's Entity: position, velocity, look, box, flags, riding and simple block-colliding movement.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiPredicate;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected final class_1299<?> type;
    protected class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid;
    protected final class_5819 random;
    protected double x, y, z;
    protected class_243 velocity = class_243.field_1353;
    protected float yaw, pitch;
    private byte flags;
    private boolean onGround, noGravity, removed;
    private int fireTicks, air = 300;
    private class_2561 customName;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    protected class_243 movementMultiplier = class_243.field_1353;
    public int field_6012;
    public int field_6008;
    public double field_6017;
    public boolean field_6037;
    public boolean field_64356;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // The random is seeded from the world's random (or the entity id when there is no world),
        // so random values and UUIDs repeat between runs. Vanilla gives each entity an unseeded
        // random.
        this.random = class_5819.method_43049(world != null ? world.method_8409().method_43055() : id);
        this.uuid = new UUID(random.method_43055(), random.method_43055());
    }

    public class_1937 method_73183() { return world; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    protected void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_5819 method_59922() { return random; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public void method_24203(double x, double y, double z) { method_5814(x, y, z); }
    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch)); }
    /**
     * Both yaw setters here ignore their value, while vanilla stores the head and body yaw they
     * set.
     */
    public void method_5847(float yaw) { }
    public void method_5636(float yaw) { }

    public class_243 method_5720() {
        double f = Math.toRadians(pitch), g = Math.toRadians(-yaw);
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    /** Size of the type, scaled for living entities. */
    public float method_17681() { return type.method_17685() * scale(); }
    public float method_17682() { return type.method_17686() * scale(); }
    protected float scale() { return 1.0F; }
    public float method_5751() { return method_17682() * 0.85F; }
    public double method_23320() { return y + method_5751(); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public class_243 method_5836(float tickDelta) { return method_33571(); }
    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public boolean method_5795(int flag) { return (flags & (1 << flag)) != 0; }
    protected void method_5729(int flag, boolean value) {
        flags = (byte) (value ? flags | (1 << flag) : flags & ~(1 << flag));
    }
    public boolean method_5715() { return method_5795(1); }
    public void method_5660(boolean sneaking) { method_5729(1, sneaking); }
    public boolean method_5681() { return method_5795(4); }
    public void method_5796(boolean swimming) { method_5729(4, swimming); }
    public boolean method_5851() { return method_5795(6); }
    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5740() { return noGravity; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_7325() { return false; }
    /**
     * The pose is ignored here. Vanilla stores it, and the pose can change the entity's size.
     */
    public void method_18380(class_4050 pose) { }

    public boolean method_5799() {
        return anyBlock(method_5829().method_1011(0.001), (pos, state) -> state.method_26227().method_15767(class_3486.field_15517));
    }
    public boolean method_5777(class_6862<?> tag) {
        return world != null && world.method_8320(class_2338.method_49637(x, method_23320() - 0.11, z)).method_26227().method_15767(tag);
    }
    /** Whether a block in a cell the box touches passes the test. */
    private boolean anyBlock(class_238 box, BiPredicate<class_2338, class_2680> test) {
        if (world == null) return false;
        for (int bx = (int) Math.floor(box.field_1323); bx <= (int) Math.floor(box.field_1320); bx++)
            for (int by = (int) Math.floor(box.field_1322); by <= (int) Math.floor(box.field_1325); by++)
                for (int bz = (int) Math.floor(box.field_1321); bz <= (int) Math.floor(box.field_1324); bz++) {
                    class_2338 pos = new class_2338(bx, by, bz);
                    if (test.test(pos, world.method_8320(pos))) return true;
                }
        return false;
    }

    public int method_20802() { return fireTicks; }
    public void method_20803(int ticks) { fireTicks = ticks; }
    public void method_5855(int air) { this.air = air; }
    public void method_38785() { field_6017 = 0.0; }
    public void method_5844(class_2680 state, class_243 multiplier) { method_38785(); movementMultiplier = multiplier; }

    public void method_5665(class_2561 name) { customName = name; }
    public boolean method_16914() { return customName != null; }
    /**
     * Custom name visibility is not kept in this stub, while vanilla stores the flag.
     */
    public void method_5880(boolean visible) { }
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }
    public class_2561 method_5476() { return method_5477(); }

    public boolean method_5873(class_1297 vehicle, boolean force, boolean emitEvent) {
        if (vehicle == this || vehicle == this.vehicle || vehicle.method_5668() == this) return false;
        if (this.vehicle != null) method_5848();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void method_5848() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public boolean method_5765() { return vehicle != null; }
    public class_1297 method_5854() { return vehicle; }
    public class_1297 method_5668() { return vehicle == null ? this : vehicle.method_5668(); }
    public void method_5772() { for (class_1297 p : List.copyOf(passengers)) p.method_5848(); }

    public void method_31472() {
        removed = true;
        method_5772();
        method_5848();
    }
    public boolean method_31481() { return removed; }
    public boolean method_5805() { return !removed; }

    public class_8109 method_48923() { return world.method_48963(); }
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
    public class_1542 method_5775(class_3218 world, class_1799 stack) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(world, x, y, z, stack);
        world.method_8649(item);
        return item;
    }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public class_3419 method_5634() { return class_3419.field_15254; }

    /** Downward acceleration per tick (0 when the entity has no gravity). */
    protected double method_7490() { return 0.04; }

    /** One server tick: age, fire, and movement along the velocity with gravity and drag. */
    public void method_5773() {
        field_6012++;
        if (fireTicks > 0) fireTicks = method_5799() ? 0 : fireTicks - 1;
        if (field_6008 > 0) field_6008--;
        if (world != null && y < world.method_31607() - 64) method_5825();
        // Vanilla's base Entity tick moves nothing and places riders through their vehicle. Here a
        // rider sits on top of the vehicle's height, and every other entity travels by its
        // velocity with fixed drag.
        if (vehicle != null) method_5814(vehicle.x, vehicle.y + vehicle.method_17682(), vehicle.z);
        else travel();
    }

    protected void travel() {
        method_5784(velocity);
        double g = noGravity ? 0.0 : method_7490();
        double drag = method_5799() ? 0.8 : 0.98, ground = onGround ? 0.6 : 1.0;
        velocity = new class_243(velocity.field_1352 * drag * ground, (velocity.field_1351 - g) * drag, velocity.field_1350 * drag * ground);
    }

    /** Moves by the offset, stopping at blocks with a collision shape (one axis at a time). */
    public void method_5784(class_243 movement) {
        if (movementMultiplier.method_1027() > 1.0E-7) {
            movement = new class_243(movement.field_1352 * movementMultiplier.field_1352, movement.field_1351 * movementMultiplier.field_1351,
                    movement.field_1350 * movementMultiplier.field_1350);
            movementMultiplier = class_243.field_1353;
            velocity = class_243.field_1353;
        }
        double dy = movement.field_1351;
        double my = collide(0, dy, 0), mx = collide(movement.field_1352, 0, 0), mz = collide(0, 0, movement.field_1350);
        if (mx != movement.field_1352) velocity = new class_243(0, velocity.field_1351, velocity.field_1350);
        if (mz != movement.field_1350) velocity = new class_243(velocity.field_1352, velocity.field_1351, 0);
        boolean landed = dy < 0 && my > dy;
        if (my != dy) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        if (my < 0) field_6017 -= my;
        if (landed && !onGround) onLanded(field_6017);
        onGround = landed || (onGround && dy <= 0 && my == 0 && dy == 0);
        if (onGround || method_5799()) field_6017 = 0.0;
        if (anyBlock(method_5829(), (pos, state) -> state.method_27852(class_2246.field_10343))) {
            method_5844(class_2246.field_10343.method_9564(), new class_243(0.25, 0.05, 0.25));
        }
    }

    /**
     * Moves along one axis in quarter-block steps. Any block whose collision shape is not empty
     * blocks its whole cell, unlike vanilla, which clips against the shapes themselves. On the
     * first blocked step it tries stopping at the cell edge instead. For example, falling with
     * -0.25 from a box bottom at 64.2 gives stop = floor(63.95) + 1 - 64.2 = -0.2, which lands at
     * 64.0.
     */
    private double collide(double dx, double dy, double dz) {
        if (dx == 0 && dy == 0 && dz == 0) return 0;
        double d = dx + dy + dz, done = 0;
        class_238 box = method_5829();
        double min = dx != 0 ? box.field_1323 : dy != 0 ? box.field_1322 : box.field_1321;
        double max = dx != 0 ? box.field_1320 : dy != 0 ? box.field_1325 : box.field_1324;
        int steps = (int) Math.ceil(Math.abs(d) / 0.25);
        for (int i = 1; i <= steps; i++) {
            double part = Math.abs(d) >= i * 0.25 ? Math.signum(d) * i * 0.25 : d;
            if (solidIn(shifted(box, dx, dy, dz, part))) {
                double stop = d > 0 ? Math.floor(max + part) - max : Math.floor(min + part) + 1.0 - min;
                if (stop * d >= 0 && Math.abs(stop) < Math.abs(part) && !solidIn(shifted(box, dx, dy, dz, stop))) done = stop;
                break;
            }
            done = part;
        }
        method_5814(x + (dx == 0 ? 0 : done), y + (dy == 0 ? 0 : done), z + (dz == 0 ? 0 : done));
        return done;
    }

    private static class_238 shifted(class_238 box, double dx, double dy, double dz, double by) {
        return box.method_989(dx == 0 ? 0 : by, dy == 0 ? 0 : by, dz == 0 ? 0 : by).method_1011(1.0E-4);
    }

    private boolean solidIn(class_238 box) {
        return anyBlock(box, (pos, state) -> !state.method_26220(world, pos).method_1110());
    }

    /** tickInVoid: below the world, plain entities are removed (living ones take damage instead). */
    protected void method_5825() { method_31472(); }

    /** Called when a fall ends on a block; living entities take fall damage here. */
    protected void onLanded(double fallDistance) {
        method_38785();
    }
}
