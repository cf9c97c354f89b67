/*
 * Boots a fresh single-player world for each instance through Launcher and gives tests a chainable
 * driver over it: key presses, scrolls and aims on the client player, each followed by server
 * ticks, plus spawning test mobs and granting effects. A static clock pushes each new world's
 * server time a million ticks past the previous one. The first world also records its folder and
 * the entity types registered at boot. saveConfig and restoreConfig snapshot and restore Config's
 * non-final public fields and its tierStatOverrides map, so tests can change settings without
 * affecting each other.
 */
package garlenix.compound_v;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.RegistryObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/** A fresh single-player world on the booted mod, driven through the client keys; and Config snapshots. */
public final class TestWorld {
    /**
     * Built once and shared by every world; mob() spawns its test creatures from this type.
     */
    public static final class_1299<class_1308> MOB = class_1299.create(class_1308::new, 0.9F, 1.3F);
    /**
     * V is the key that press and release use when given no keys, and SNEAK is held alongside the
     * others for the sneak variants of powers.
     */
    public static final int V = GLFW.GLFW_KEY_V, C = GLFW.GLFW_KEY_C, X = GLFW.GLFW_KEY_X, Z = GLFW.GLFW_KEY_Z,
            SNEAK = GLFW.GLFW_KEY_LEFT_SHIFT;
    /**
     * Static across instances, it grows by 1,000,000 per world: the first world starts at
     * 1,000,000 and the second at 2,000,000.
     */
    private static long clock;
    /** The run folder of the first world, where the mod boots and reads its config. */
    public static Path bootDir;
    /** The entity types registered when the mod had booted, before any power ran. */
    public static List<class_2960> bootEntityTypes;
    /**
     * Set once in the constructor from Launcher.start on this world's folder; every helper below
     * acts through it.
     */
    public final Launcher l;

    public TestWorld() {
        try {
            // Each world gets its own temporary folder, so worlds never share files.
            Path dir = Files.createTempDirectory("compound-v");
            // Only the first world's folder is kept, because that is where the mod booted.
            if (bootDir == null) bootDir = dir;
            l = Launcher.start(dir);
            // Filled once, right after the first launch, by walking the class_7923.field_41177
            // registry and storing each type's id; later worlds leave the list as it was.
            if (bootEntityTypes == null) {
                bootEntityTypes = new ArrayList<>();
                for (class_1299<?> type : class_7923.field_41177) bootEntityTypes.add(class_7923.field_41177.method_10221(type));
            }
        } catch (IOException e) {
            // Wraps the checked IOException so the constructor can be called without a throws
            // clause.
            throw new UncheckedIOException(e);
        }
        // The powers keep cooldowns per player id in statics; a later world clock leaves old ones behind.
        clock += 1_000_000L;
        // Written after the launch, so the new world's ticks begin beyond any time an earlier
        // world reached.
        l.serverWorld.time = clock;
    }

    public TestWorld drink(class_1792 vial) {
        // Calls the vial's method_7861 on a fresh stack of itself for the server player, then runs
        // two ticks; the ChosenOneTest checks on the client player follow straight after.
        vial.method_7861(new class_1799(vial), l.serverWorld, l.serverPlayer);
        return tick(2);
    }

    public TestWorld tick(int n) {
        for (int i = 0; i < n; i++) l.tick();
        return this;
    }

    /** Presses the keys (with none, the power key) and ticks once. */
    public TestWorld press(int... keys) {
        // An empty key list means the power key V, so press() and release() with no arguments hold
        // and release the power.
        for (int key : keys.length == 0 ? new int[] {V} : keys) l.press(key);
        return tick(1);
    }

    public TestWorld release(int... keys) {
        // Mirrors press: it releases each key, or V when none is given, then ticks once.
        for (int key : keys.length == 0 ? new int[] {V} : keys) l.release(key);
        return tick(1);
    }

    public TestWorld tap(int... keys) {
        // Adds up to two ticks, one after the press and one after the release.
        return press(keys).release(keys);
    }

    /** Scrolls (while the power key is held). */
    public TestWorld scroll(double amount) {
        // Unlike press, this does not tick; callers chain tick themselves.
        l.scroll(amount);
        return this;
    }

    public TestWorld give(RegistryObject<class_1291> power, int amp) {
        // Gives the effect to the server player and ticks once, so the power has run before the
        // next check.
        give(l.serverPlayer, power.entry(), amp);
        return tick(1);
    }

    public boolean has(class_1309 e, RegistryObject<class_1291> power) {
        return e.method_6059(power.entry());
    }

    public class_1308 mob(double x, double y, double z) {
        // Spawns the mob at the given point with method_5996(class_5134.field_23716) set to 100
        // and method_6033 given 100, so lost() starts at 0 and hits of up to 100 can be read.
        class_1308 mob = MOB.method_5883(l.serverWorld, null);
        mob.method_5814(x, y, z);
        mob.method_5996(class_5134.field_23716).method_6192(100.0);
        mob.method_6033(100.0F);
        l.serverWorld.method_8649(mob);
        return mob;
    }

    public TestWorld aim(class_1297 target) {
        // Aims at the entity's method_73189 point raised by half its method_17682, rather than at
        // its feet.
        return aim(target.method_73189().method_1031(0, target.method_17682() * 0.5, 0));
    }

    /** Turns the client player to look at the point; the server learns the look on the next tick. */
    public TestWorld aim(class_243 point) {
        // The aim comes from the vector from the client player's method_33571 point to the target.
        class_243 d = point.method_1020(l.clientPlayer.method_33571());
        // Yaw is atan2(-dx, dz) in degrees: a target straight along +z gives atan2(0, 5) = 0, and
        // one along +x gives atan2(-5, 0) = -90.
        l.clientPlayer.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        // Pitch is minus asin(dy / length), so a target above the eye gives a negative pitch.
        l.clientPlayer.method_36457((float) -Math.toDegrees(Math.asin(d.field_1351 / d.method_1033())));
        // The single tick is what carries the new look to the server before the next action.
        return tick(1);
    }

    public String actionBar() {
        return l.lastActionBar();
    }

    public static float lost(class_1308 mob) {
        // Subtracts method_6032 from method_6063, the two values mob() sets to 100, so a mob that
        // has just spawned reads 0.
        return mob.method_6063() - mob.method_6032();
    }

    public static void give(class_1309 entity, class_6880<class_1291> effect, int amp) {
        // The instance has duration -1, the given amplifier and all three boolean flags false.
        entity.method_6092(new class_1293(effect, -1, amp, false, false, false));
    }

    public static List<class_1293> compoundV(class_1309 entity) {
        List<class_1293> out = new ArrayList<>();
        // Keeps only instances whose effect is a CompoundVEffect, leaving plain effects out.
        for (class_1293 inst : entity.method_6026())
            if (inst.method_5579().comp_349() instanceof CompoundVEffect) out.add(inst);
        return out;
    }

    public static Map<Field, Object> saveConfig() throws Exception {
        Map<Field, Object> saved = new HashMap<>();
        // getFields returns only public fields, and final ones are skipped because they cannot be
        // set back. f.get(null) reads each one as a static field.
        for (Field f : Config.class.getFields())
            if (!Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
        // The override map is stored as a copy under the null key, which HashMap allows and which
        // no Field can collide with.
        saved.put(null, new HashMap<>(Config.tierStatOverrides));
        return saved;
    }

    @SuppressWarnings("unchecked")
    public static void restoreConfig(Map<Field, Object> saved) throws Exception {
        // The null key is skipped here because it holds the map copy, not a field.
        for (Map.Entry<Field, Object> e : saved.entrySet()) if (e.getKey() != null) e.getKey().set(null, e.getValue());
        // The map is restored in place with clear and putAll, so any holder of the same map object
        // sees the restored entries.
        Config.tierStatOverrides.clear();
        Config.tierStatOverrides.putAll((Map<String, Double>) saved.get(null));
    }
}
