package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.Config;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatDustParticle;

import net.minecraft.class_1308;

import org.junit.jupiter.api.Test;

class LaserEyesTest {
    @Test
    void holdBurnsTheFirstCreatureInTheBeamAndReleaseStops() {
        double chance = Config.laserAdvancedFireChance;
        Config.laserAdvancedFireChance = 1;
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_ADVANCED, 0);
        class_1308 near = h.mob(0.5, 64, 6.5), far = h.mob(0.5, 64, 12.5);
        h.aim(near).press().tick(4);
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_ADVANCED.get();
        double hit = Config.laserAdvancedDamage * laser.getIntensity(h.l.serverPlayer) * laser.getStrengthMultiplier(0);
        assertEquals(hit, TestWorld.lost(near), 1e-3, "one hit on the first creature per damage tick rate");
        assertEquals(0.0F, TestWorld.lost(far), "the creature behind is shielded");
        assertTrue(near.method_20802() > 0, "and set alight at the advanced fire chance");
        Config.laserAdvancedFireChance = chance;
        assertTrue(h.l.serverWorld.particles.stream().anyMatch(p -> p.particle() instanceof CompatDustParticle));
        h.release();
        near.method_20803(0);
        float after = near.method_6032();
        h.tick(30);
        assertEquals(after, near.method_6032(), "no damage after release");
    }

    @Test
    void scrollChangesHeatWithinBounds() {
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_BASIC, 0);
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_BASIC.get();
        double start = laser.getIntensity(h.l.serverPlayer);
        h.press().scroll(1).tick(1);
        assertEquals(start + Config.laserIntensityScrollStep, laser.getIntensity(h.l.serverPlayer), 1e-9);
        for (int i = 0; i < 60; i++) h.scroll(1).tick(1);
        assertEquals(LaserEyesEffect.MAX_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        for (int i = 0; i < 60; i++) h.scroll(-1).tick(1);
        assertEquals(LaserEyesEffect.MIN_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        Config.laserIntensityAdjustable = false;
        try {
            int slot = h.l.client.field_1729.selectedSlot;
            h.scroll(1);
            assertNotEquals(slot, h.l.client.field_1729.selectedSlot, "not adjustable: the wheel is left to the hotbar");
        } finally {
            Config.laserIntensityAdjustable = true;
        }
        h.release();
    }
}
