// Stand-in for Minecraft's World: blocks in a map (unset = air), an entity list, time, a seeded random and recorded particles and explosions (sounds and game events have no listener here).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    public final Map<class_2338, class_2680> blocks;
    protected final List<class_1297> entities = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public long time;
    private final boolean isClient;
    private final class_5819 random;
    private final class_8109 damageSources = new class_8109();

    protected class_1937(boolean isClient, long seed, Map<class_2338, class_2680> blocks) {
        this.isClient = isClient;
        this.random = class_5819.method_43049(seed);
        this.blocks = blocks;
    }

    protected class_1937(boolean isClient, long seed) { this(isClient, seed, new HashMap<>()); }

    public boolean method_8608() { return isClient; }
    public long method_75260() { return time; }
    public class_5819 method_8409() { return random; }
    public class_8109 method_48963() { return damageSources; }
    public int method_31607() { return -64; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    /** setBlockState: stores the state (air clears the cell); true when it changed. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2338 key = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
        class_2680 old = state.method_26215() ? blocks.remove(key) : blocks.put(key, state);
        // No neighbour updates follow, unlike Minecraft's two-argument form, which notifies
        // neighbours and clients.
        return old != state && !(old == null && state.method_26215());
    }

    /** All entities this world shows (a client world may show another world's). */
    public List<class_1297> entityList() { return entities; }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entity.world = this;
        return entities.add(entity);
    }

    public class_1297 method_8469(int id) {
        for (class_1297 e : entityList()) if (e.method_5628() == id) return e;
        return null;
    }

    public class_1297 method_73284(UUID uuid) {
        for (class_1297 e : entityList()) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entityList()) {
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : method_8333(null, box, type::isInstance)) {
            if (predicate == null || predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    public abstract List<? extends class_1657> method_18456();

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_32888(class_6880<class_5712> event, class_243 pos, class_5712.class_7397 emitter) {
    }

    /** createExplosion: hurts and pushes entities within 2 x power (blocked by blocks), breaks blocks within power when the type does. */
    public void method_55117(class_1297 source, class_1282 damageSource, Object behavior, double x, double y, double z,
                             float power, boolean createFire, class_7867 type) {
        // createFire and behavior are ignored here, so no fire is ever placed, unlike Minecraft.
        class_243 center = new class_243(x, y, z);
        if (type.breaksBlocks && !isClient) {
            int r = (int) Math.ceil(power);
            for (int bx = -r; bx <= r; bx++) for (int by = -r; by <= r; by++) for (int bz = -r; bz <= r; bz++) {
                class_2338 pos = class_2338.method_49637(x + bx, y + by, z + bz);
                class_2680 state = method_8320(pos);
                // Every block in the sphere with non-negative hardness breaks, and nothing drops;
                // Minecraft instead casts rays that blast resistance weakens.
                if (bx * bx + by * by + bz * bz > power * power || state.method_26215() || state.method_26214(this, pos) < 0) continue;
                method_8501(pos, class_2246.field_10124.method_9564());
            }
        }
        class_1282 damage = damageSource != null ? damageSource : damageSources.method_48819(source, null);
        double reach = power * 2.0;
        for (class_1297 e : method_8333(null, new class_238(center, center).method_1014(reach + 1), null)) {
            double dist = Math.sqrt(e.method_5649(x, y, z)) / reach;
            if (dist > 1.0) continue;
            class_238 box = e.method_5829();
            class_243 to = new class_243((box.field_1323 + box.field_1320) / 2, (box.field_1322 + box.field_1325) / 2, (box.field_1321 + box.field_1324) / 2);
            // Exposure is all or nothing, from one ray to the box centre, where Minecraft samples
            // a grid of rays and uses the unblocked fraction.
            boolean exposed = method_17742(new class_3959(center, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, e))
                    .method_17783() == class_239.class_240.field_1333;
            double impact = (1.0 - dist) * (exposed ? 1.0 : 0.0);
            if (impact <= 0) continue;
            if (this instanceof class_3218 server) e.method_64397(server, damage, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            class_243 push = e.method_73189().method_1020(center);
            if (push.method_1027() > 1.0E-8) {
                e.method_18799(e.method_18798().method_1019(push.method_1029().method_1021(impact)));
                e.field_6037 = true;
            }
        }
        explosions.add(new Explosion(x, y, z, power));
    }

    public record Particle(class_2394 particle, double x, double y, double z, int count) {}
    public record Explosion(double x, double y, double z, float power) {}

    public enum class_7867 {
        field_40888(false), field_40891(true);

        final boolean breaksBlocks;

        class_7867(boolean breaksBlocks) { this.breaksBlocks = breaksBlocks; }
    }
}
