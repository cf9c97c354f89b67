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
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_BASIC, 0);
        class_1308 near = h.mob(0.5, 64, 6.5), far = h.mob(0.5, 64, 12.5);
        h.aim(near).press().tick(20);
        assertTrue(near.method_6032() < near.method_6063(), "beam damages the first creature");
        assertEquals(far.method_6063(), far.method_6032(), "the creature behind is shielded");
        assertTrue(h.l.serverWorld.particles.stream().anyMatch(p -> p.particle() instanceof CompatDustParticle));
        h.release();
        float after = near.method_6032();
        h.tick(30);
        assertEquals(after, near.method_6032(), "no damage after release");
    }

    @Test
    void scrollChangesHeatWithinBounds() {
        TestWorld h = new TestWorld().give(EffectReg.LASER_EYES_ADVANCED, 0);
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_ADVANCED.get();
        double start = laser.getIntensity(h.l.serverPlayer);
        h.press().scroll(1).tick(1);
        assertEquals(start + Config.laserIntensityScrollStep, laser.getIntensity(h.l.serverPlayer), 1e-9);
        for (int i = 0; i < 60; i++) h.scroll(1).tick(1);
        assertEquals(LaserEyesEffect.MAX_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        for (int i = 0; i < 60; i++) h.scroll(-1).tick(1);
        assertEquals(LaserEyesEffect.MIN_INTENSITY, laser.getIntensity(h.l.serverPlayer), 1e-9);
        h.release();
    }
}
