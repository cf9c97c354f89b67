package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatGameplay;

import java.awt.image.BufferedImage;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GameplayTest {
    @Test
    void speedsterAndSlimePassives() {
        Launcher l = new TestWorld().l;
        TestWorld.give(l.serverPlayer, EffectReg.SPEEDSTER.entry(), 1);
        l.tick();
        class_1293 speed = l.serverPlayer.method_6112(class_1294.field_5904);
        assertNotNull(speed);
        assertEquals(2 + Config.speedsterSpeedLevelsPerAmp, speed.method_5578());

        class_1309 mob = (class_1309) CompatGameplay.create(class_1299.field_62515, l.serverWorld);
        mob.method_5814(5.5, 72.0, 5.5);
        l.serverWorld.method_8649(mob);
        TestWorld.give(mob, EffectReg.SLIME.entry(), 0);
        double highest = 0;
        boolean landed = false;
        for (int i = 0; i < 60; i++) {
            l.tick();
            landed |= mob.method_24828();
            if (landed) highest = Math.max(highest, mob.method_23318());
        }
        assertTrue(landed);
        assertTrue(highest > 64.5, "bounced to " + highest);
        assertTrue(mob.method_6059(class_1294.field_5913));
    }

    private static int panelPixels(Launcher l) {
        BufferedImage img = l.renderHud();
        int n = 0;
        for (int y = img.getHeight() - 200; y < img.getHeight() - 69; y++)
            for (int x = 0; x < img.getWidth(); x++) if ((img.getRGB(x, y) >>> 24) != 0) n++;
        return n;
    }

    @Test
    void tipsPanelDrawnAndToggledWithJ() {
        Launcher l = new TestWorld().l;
        assertEquals(0, panelPixels(l));
        TestWorld.give(l.serverPlayer, EffectReg.TELEKINESIS.entry(), 0);
        l.tick();
        assertTrue(panelPixels(l) > 1000);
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
