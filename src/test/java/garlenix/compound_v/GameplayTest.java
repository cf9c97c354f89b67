/*
 * Scenario tests in a simulated world. The first checks that a Speedster mob gets its extra effect
 * level and stays up on water. It also checks that a Slime mob bounces after landing and has jump
 * boost, and that adding Nullified takes that boost away within one tick. The second checks that
 * the tips panel near the bottom of the HUD appears when the player has powers, changes with the
 * selected power, and is hidden and shown again by J.
 */
package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.registry.EffectReg;

import java.awt.image.BufferedImage;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GameplayTest {
    @Test
    void speedsterRunsOnWaterSlimeBouncesAndSuppressionEndsBoth() {
        TestWorld w = new TestWorld();
        // A row of nine blocks at height 63 forms the water the runner crosses.
        for (int x = 0; x < 9; x++) w.l.serverWorld.method_8501(new class_2338(x, 63, 8), class_2246.field_10382.method_9564());
        class_1308 runner = w.mob(0.5, 64, 8.5);
        TestWorld.give(runner, EffectReg.SPEEDSTER.entry(), 1);
        runner.method_18800(0.6, 0, 0);
        w.tick(2);
        assertEquals(2 + Config.speedsterSpeedLevelsPerAmp, runner.method_6112(class_1294.field_5904).method_5578());
        assertTrue(runner.method_18798().field_1351 >= 0.1, "running fast keeps it on the water");

        class_1308 mob = w.mob(5.5, 72.0, 5.5);
        TestWorld.give(mob, EffectReg.SLIME.entry(), 0);
        double highest = 0;
        boolean landed = false;
        for (int i = 0; i < 60; i++) {
            w.tick(1);
            // Bounce height only counts once the mob has touched the ground, so the starting drop
            // from 72 cannot pass the check.
            landed |= mob.method_24828();
            if (landed) highest = Math.max(highest, mob.method_23318());
        }
        assertTrue(landed);
        assertTrue(highest > 64.5, "bounced to " + highest);
        assertTrue(mob.method_6059(class_1294.field_5913));
        TestWorld.give(mob, EffectReg.NULLIFIED.entry(), 0);
        w.tick(1);
        assertFalse(mob.method_6059(class_1294.field_5913), "suppressed slime loses its jump boost");
    }

    private static int panelPixels(Launcher l) {
        BufferedImage img = l.renderHud();
        int n = 0;
        // Counts pixels that are not fully transparent in a band from 200 to 70 pixels above the
        // bottom of the HUD image.
        for (int y = img.getHeight() - 200; y < img.getHeight() - 69; y++)
            for (int x = 0; x < img.getWidth(); x++) if ((img.getRGB(x, y) >>> 24) != 0) n++;
        return n;
    }

    @Test
    void tipsPanelDrawnAndToggledWithJ() {
        Launcher l = new TestWorld().l;
        assertEquals(0, panelPixels(l));
        TestWorld.give(l.serverPlayer, EffectReg.TELEKINESIS.entry(), 0);
        TestWorld.give(l.serverPlayer, EffectReg.NIGHT_VISION.entry(), 0);
        l.tick();
        int first = panelPixels(l);
        // More than 1000 drawn pixels counts as a visible panel, and zero means it is hidden.
        assertTrue(first > 1000);
        ClientKeyHandler.selectActivePower(1);
        assertNotEquals(first, panelPixels(l), "the selected power's tips");
        ClientKeyHandler.selectActivePower(0);
        l.press(GLFW.GLFW_KEY_J);
        l.release(GLFW.GLFW_KEY_J);
        l.tick();
        assertEquals(0, panelPixels(l));
        assertTrue(l.lastActionBar().contains("hidden"));
        l.press(GLFW.GLFW_KEY_J);
        l.release(GLFW.GLFW_KEY_J);
        l.tick();
        assertTrue(panelPixels(l) > 1000);
    }
}
