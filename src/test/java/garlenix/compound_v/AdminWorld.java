package garlenix.compound_v;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_5134;

import org.lwjgl.glfw.GLFW;

/** A fresh single-player world for the admin power tests, driven through the client keys. */
public final class AdminWorld {
    public static final class_1299<class_1308> MOB = class_1299.create(class_1308::new, 0.9F, 1.3F);
    public static final int V = GLFW.GLFW_KEY_V, C = GLFW.GLFW_KEY_C, X = GLFW.GLFW_KEY_X, Z = GLFW.GLFW_KEY_Z,
            SNEAK = GLFW.GLFW_KEY_LEFT_SHIFT;
    private static long clock;
    public final Launcher l = Launcher.start(Path.of("target", "test-run"));

    public AdminWorld() {
        // The powers keep cooldowns per player id in statics; a later world clock leaves old ones behind.
        clock += 1_000_000L;
        l.serverWorld.time = clock;
    }

    public AdminWorld drink(class_1792 vial) {
        vial.method_7861(new class_1799(vial), l.serverWorld, l.serverPlayer);
        return tick(2);
    }

    public AdminWorld tick(int n) {
        for (int i = 0; i < n; i++) l.tick();
        return this;
    }

    public AdminWorld press(int... keys) {
        for (int key : keys) l.press(key);
        return tick(1);
    }

    public AdminWorld release(int... keys) {
        for (int key : keys) l.release(key);
        return tick(1);
    }

    public AdminWorld tap(int... keys) {
        return press(keys).release(keys);
    }

    public class_1308 mob(double x, double y, double z) {
        class_1308 mob = MOB.method_5883(l.serverWorld, null);
        mob.method_5814(x, y, z);
        mob.method_5996(class_5134.field_23716).method_6192(100.0);
        mob.method_6033(100.0F);
        l.serverWorld.method_8649(mob);
        return mob;
    }

    public AdminWorld aim(class_1297 target) {
        return aim(target.method_73189().method_1031(0, target.method_17682() * 0.5, 0));
    }

    /** Turns the client player to look at the point; the server learns the look on the next tick. */
    public AdminWorld aim(class_243 point) {
        class_243 d = point.method_1020(l.clientPlayer.method_33571());
        l.clientPlayer.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        l.clientPlayer.method_36457((float) -Math.toDegrees(Math.asin(d.field_1351 / d.method_1033())));
        return tick(1);
    }

    public String actionBar() {
        return l.lastActionBar();
    }

    public static float lost(class_1308 mob) {
        return mob.method_6063() - mob.method_6032();
    }
}
