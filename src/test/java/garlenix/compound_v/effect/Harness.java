package garlenix.compound_v.effect;

import garlenix.compound_v.util.RegistryObject;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.lwjgl.glfw.GLFW;

/** Boots the mod with a fresh world and drives the power key like a player would. */
final class Harness {
    static final class_1299<class_1308> MOB = class_1299.create(class_1308::new, 0.9F, 1.3F);
    final Launcher l = Launcher.start(Path.of("target", "test-run"));

    Harness give(RegistryObject<class_1291> power, int amp) {
        l.serverPlayer.method_6092(new class_1293(power.entry(), -1, amp, false, false, false));
        return tick(1);
    }

    Harness tick(int n) {
        for (int i = 0; i < n; i++) l.tick();
        return this;
    }

    Harness press() {
        l.press(GLFW.GLFW_KEY_V);
        return tick(1);
    }

    Harness release() {
        l.release(GLFW.GLFW_KEY_V);
        return tick(1);
    }

    Harness tap() {
        return press().release();
    }

    /** Scrolls while the power key is held (press first). */
    Harness scroll(double amount) {
        l.scroll(amount);
        return this;
    }

    class_1308 mob(double x, double y, double z) {
        class_1308 mob = MOB.method_5883(l.serverWorld, null);
        mob.method_5814(x, y, z);
        l.serverWorld.method_8649(mob);
        return mob;
    }

    /** Turns the client player to look at the middle of the entity (one tick, so the server sees the look). */
    Harness aim(class_1297 target) {
        return aim(target.method_73189().method_1031(0, target.method_17682() * 0.5, 0));
    }

    Harness aim(class_243 point) {
        class_243 d = point.method_1020(l.clientPlayer.method_33571());
        l.clientPlayer.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        l.clientPlayer.method_36457((float) -Math.toDegrees(Math.asin(d.field_1351 / d.method_1033())));
        return tick(1);
    }

    boolean has(class_1309 e, RegistryObject<class_1291> power) {
        return e.method_6059(power.entry());
    }
}
