/*
 * Drives the laser-eyes powers through a TestWorld. Each test grants an effect, moves simulated
 * keys, the scroll wheel and ticks, then reads damage, dust particles, flight and the intensity
 * that LaserEyesEffect keeps for the player. Config fields are static and shared by every test, so
 * each value a test changes is put back in a finally block.
 */
package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.Config;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.registry.ItemReg;
import garlenix.compound_v.util.CompatDustParticle;

import net.minecraft.class_1308;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LaserEyesTest {
    @Test
    void holdBurnsTheFirstCreatureInTheBeamAndReleaseStops() {
        double chance = Config.laserAdvancedFireChance;
        // The fire chance is forced to 1 so the set-alight check cannot fail by chance. The saved
        // value is put back in the finally block at the end.
        Config.laserAdvancedFireChance = 1;
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_ADVANCED, 0);
        // Both mobs stand on the same line, 6 and 12 blocks out. A loss of zero on the far one
        // therefore shows the beam stops at the first creature.
        class_1308 near = h.mob(0.5, 64, 6.5), far = h.mob(0.5, 64, 12.5);
        h.aim(near).press().tick(4);
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_ADVANCED.get();
        // The expected loss is one hit, the product of the Config damage, the player's current
        // intensity and the multiplier for amplifier 0. For example, damage 4, intensity 1.0 and
        // multiplier 1.0 give 4.0.
        double hit = Config.laserAdvancedDamage * laser.getIntensity(h.l.serverPlayer) * laser.getStrengthMultiplier(0);
        assertEquals(hit, TestWorld.lost(near), 1e-3, "one hit on the first creature per damage tick rate");
        assertEquals(0.0F, TestWorld.lost(far), "the creature behind is shielded");
        assertTrue(near.method_20802() > 0, "and set alight at the advanced fire chance");
        var dust = h.l.serverWorld.particles.stream().filter(p -> p.particle() instanceof CompatDustParticle).toList();
        // Only dust particles are kept, and the gap between the first two is measured as a
        // straight-line distance. Consecutive points of the beam must be exactly one block apart.
        double dx = dust.get(1).x() - dust.get(0).x(), dy = dust.get(1).y() - dust.get(0).y(), dz = dust.get(1).z() - dust.get(0).z();
        assertEquals(1.0, Math.sqrt(dx * dx + dy * dy + dz * dz), 1e-6, "particle mode: one dust a block along the beam");
        h.release();
        // method_20803 is called with 0 before the second burst, so the ignition-off check at the
        // end sees only what that burst does.
        near.method_20803(0);
        float after = near.method_6032();
        h.tick(30);
        assertEquals(after, near.method_6032(), "no damage after release");
        Config.laserIgniteEnabled = false;
        try {
            h.press().tick(4).release();
        } finally {
            Config.laserIgniteEnabled = true;
            Config.laserAdvancedFireChance = chance;
        }
        assertTrue(near.method_6032() < after, "the beam still hurts");
        assertEquals(0, near.method_20802(), "but with ignition off sets nothing alight");
    }

    @Test
    void advancedLaserEyesFlyUntilAntiVAndBasicOnesDoNot() {
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_BASIC, 0).tick(1);
        assertFalse(h.l.clientPlayer.method_31549().field_7478, "basic laser eyes do not fly");
        h = new TestWorld().give(EffectReg.LASER_EYES_ADVANCED, 0).tick(1);
        assertTrue(h.l.clientPlayer.method_31549().field_7478, "may fly");
        h.tap(GLFW.GLFW_KEY_SPACE).press(GLFW.GLFW_KEY_SPACE).release(GLFW.GLFW_KEY_SPACE);
        assertTrue(h.l.serverPlayer.method_31549().field_7479, "double jump takes off");
        h.drink(ItemReg.ANTI_V.get());
        assertFalse(h.l.clientPlayer.method_31549().field_7478, "Anti-V takes the flight away");
    }

    @Test
    void scrollChangesHeatWithinBounds() {
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_BASIC, 0);
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_BASIC.get();
        double start = laser.getIntensity(h.l.serverPlayer);
        h.press().scroll(1).tick(1);
        assertEquals(start + Config.laserIntensityScrollStep, laser.getIntensity(h.l.serverPlayer), 1e-9);
        // Sixty notches are more than the range needs, so the value must stop at MAX_INTENSITY
        // and, in the loop below, at MIN_INTENSITY instead of overshooting.
        for (int i = 0; i < 60; i++) h.scroll(1).tick(1);
        assertEquals(LaserEyesEffect.MAX_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        for (int i = 0; i < 60; i++) h.scroll(-1).tick(1);
        assertEquals(LaserEyesEffect.MIN_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        Config.laserIntensityAdjustable = false;
        try {
            // The hotbar slot is read while the power key is still held. If it changes after one
            // notch, the power did not take the wheel.
            int slot = h.l.client.field_1729.selectedSlot;
            h.scroll(1);
            assertNotEquals(slot, h.l.client.field_1729.selectedSlot, "not adjustable: the wheel is left to the hotbar");
        } finally {
            Config.laserIntensityAdjustable = true;
        }
        h.release();
    }
}
