/*
 * Tests that the power key and the ability switcher drive powers on the server through a running
 * client. A registered Probe power records which hooks reach it. useKey presses V, scrolls and
 * releases over three ticks, then returns the recorded calls. The first test checks the full
 * press, hold and release sequence, and that Nullified or the petrified flag lets only the release
 * through. The second holds G for 60 ticks, selects a power by number key and by click, and checks
 * the message shown when no active power exists.
 */
package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.client.AbilitySwitcherScreen;
import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.PersistentData;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PowerKeyTest {
    /** An active power that records its hook calls. */
    static final class Probe extends CompoundVEffect {
        final List<String> calls = new ArrayList<>();
        Probe() { super(class_4081.field_18271); }
        @Override public PowerType getPowerType() { return PowerType.ACTIVE; }
        @Override public void activate(class_3222 p, int amp, class_3218 w) { calls.add("push" + amp); }
        @Override public void holdActivate(class_3222 p, int amp, class_3218 w) { calls.add("held"); }
        @Override public void onRelease(class_3222 p, int amp, class_3218 w) { calls.add("release"); }
        @Override public void scrollAdjust(class_3222 p, int amp, class_3218 w, int amount) { calls.add("scroll"); }
    }

    /**
     * The probe is registered once, when the class is initialised, so both tests share it; useKey
     * clears its calls before each run.
     */
    static final Probe PROBE = class_2378.method_10230(class_7923.field_41174, class_2960.method_60655("compound_v_test", "probe"), new Probe());
    static final class_6880<class_1291> PROBE_ENTRY = class_7923.field_41174.method_47983(PROBE);

    /** Press, hold (and scroll), release: the hooks that reached the probe. */
    private static List<String> useKey(Launcher l) {
        PROBE.calls.clear();
        l.press(GLFW.GLFW_KEY_V);
        l.tick();
        l.scroll(1.0); // the probe has no scroll behaviour: not sent
        l.tick();
        l.release(GLFW.GLFW_KEY_V);
        l.tick();
        return List.copyOf(PROBE.calls);
    }

    @Test
    void powerKeyReachesTheSelectedPower() {
        Launcher l = new TestWorld().l;
        TestWorld.give(l.serverPlayer, PROBE_ENTRY, 1);
        l.tick();
        // Amplifier 1 shows as push1. There is one held call for each of the two ticks the key is
        // down. The scroll hook is never called, because usesScroll is false in the base class.
        assertEquals(List.of("push1", "held", "held", "release"), useKey(l));

        // suppressed or petrified: only the release reaches the power, so a held power can let go
        TestWorld.give(l.serverPlayer, EffectReg.NULLIFIED.entry(), 0);
        l.tick();
        assertEquals(List.of("release"), useKey(l));
        l.serverPlayer.method_6016(EffectReg.NULLIFIED.entry());
        // The petrified flag is written straight into the player's persistent data, and, like
        // Nullified, it blocks every hook except release.
        PersistentData.of(l.serverPlayer).method_10556("compound_v_petrified", true);
        assertEquals(List.of("release"), useKey(l));
    }

    @Test
    void abilitySwitcherOpensAfterThreeSecondsAndSelects() {
        Launcher l = new TestWorld().l;
        TestWorld.give(l.serverPlayer, EffectReg.TELEKINESIS.entry(), 0);
        TestWorld.give(l.serverPlayer, EffectReg.NIGHT_VISION.entry(), 0);
        l.tick();
        // sorted by id: night_vision, telekinesis; the first is selected
        assertTrue(C2SPackets.isPowerSelected(l.serverPlayer, EffectReg.NIGHT_VISION.get()));
        l.press(GLFW.GLFW_KEY_G);
        // 59 ticks are not enough; the screen appears on the 60th tick, three seconds at 20 ticks
        // per second.
        for (int i = 0; i < 59; i++) l.tick();
        assertNull(l.client.field_1755);
        l.tick();
        assertInstanceOf(AbilitySwitcherScreen.class, l.client.field_1755);
        assertEquals("Choose an ability", l.client.field_1755.method_25440().getString(), "the title from the language file");
        l.release(GLFW.GLFW_KEY_G);
        // Key 2 picks the second entry in the id-sorted list, telekinesis, and closes the screen.
        l.press(GLFW.GLFW_KEY_2);
        l.release(GLFW.GLFW_KEY_2);
        l.tick();
        assertNull(l.client.field_1755);
        assertTrue(C2SPackets.isPowerSelected(l.serverPlayer, EffectReg.TELEKINESIS.get()));
        assertSame(EffectReg.TELEKINESIS.get(), ClientKeyHandler.selectedActivePower(l.clientPlayer));

        // open again and click the first row
        l.press(GLFW.GLFW_KEY_G);
        for (int i = 0; i < 60; i++) l.tick();
        l.release(GLFW.GLFW_KEY_G);
        var screen = l.client.field_1755;
        // The first row lies 14 pixels above the screen centre, and click returns true when the
        // click was handled.
        assertTrue(l.click(screen.field_22789 / 2.0, screen.field_22790 / 2.0 - 14));
        assertNull(l.client.field_1755);
        assertTrue(C2SPackets.isPowerSelected(l.serverPlayer, EffectReg.NIGHT_VISION.get()));

        // with no power the action bar says so
        l.serverPlayer.method_6016(EffectReg.TELEKINESIS.entry());
        l.serverPlayer.method_6016(EffectReg.NIGHT_VISION.entry());
        l.tick();
        l.press(GLFW.GLFW_KEY_G);
        for (int i = 0; i < 60; i++) l.tick();
        l.release(GLFW.GLFW_KEY_G);
        assertNull(l.client.field_1755);
        // With both powers removed, holding G for the full time opens no screen and only the
        // action bar message appears.
        assertTrue(l.lastActionBar().contains("do not have an active"));
    }
}
