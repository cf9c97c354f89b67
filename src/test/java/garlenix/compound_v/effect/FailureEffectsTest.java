/*
 * Checks that each failure effect harms the mob it is put on. Nine mobs are afflicted, spaced far
 * apart so their effects do not reach one another, with one plain mob placed 6 blocks from the
 * magnetism mob. Time then runs in steps: the status effects are checked after 2 ticks, magnetism
 * after 22, the explosion after 82 and the head pop after 222. Teleport is waited on for up to
 * 1,000 more ticks, and finally removing the size effect must put the scale back to 1.
 */
package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.Config;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatDustParticle;
import garlenix.compound_v.util.RegistryObject;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class FailureEffectsTest {
    /**
     * Spawns a mob with method_5875 set to true and gives it the effect for 800 ticks at the given
     * amplifier.
     */
    private static class_1308 afflicted(TestWorld h, RegistryObject<class_1291> effect, double x, double z, int amp) {
        class_1308 mob = h.mob(x, 64, z);
        mob.method_5875(true);
        mob.method_6092(new class_1293(effect.entry(), 800, amp, false, false, false));
        return mob;
    }

    @Test
    void theNineFailureEffectsHarm() {
        TestWorld h = new TestWorld();
        class_1308 slow = afflicted(h, EffectReg.SLOWNESS, 40, 0, 0);
        class_1308 floating = afflicted(h, EffectReg.FLOATING, 40, 20, 0);
        class_1308 blind = afflicted(h, EffectReg.BLINDNESS, 40, 40, 0);
        class_1308 wither = afflicted(h, EffectReg.WITHER, 40, 60, 0);
        class_1308 magnet = afflicted(h, EffectReg.MAGNETISM, 80, 0, 0);
        class_1308 pulled = h.mob(86, 64, 0);
        pulled.method_5875(true);
        class_1308 pop = afflicted(h, EffectReg.UNCONTROLLED_HEAD_POP, 80, 40, 0);
        class_1308 bomb = afflicted(h, EffectReg.UNCONTROLLED_EXPLOSION, 120, 0, 0);
        class_1308 size = afflicted(h, EffectReg.UNCONTROLLED_SIZE, 120, 40, 0);
        // Teleport is the only one given amplifier 6, and its method_5875 is set back to false
        // after spawning.
        class_1308 tele = afflicted(h, EffectReg.UNCONTROLLED_TELEPORT, 0.5, -8.5, 6);
        tele.method_5875(false);

        h.tick(2);
        assertTrue(slow.method_6059(class_1294.field_5909));
        assertTrue(floating.method_6059(class_1294.field_5902));
        assertTrue(blind.method_6059(class_1294.field_5919));
        assertTrue(wither.method_6059(class_1294.field_5920));
        double scale = size.method_5996(class_5134.field_47760).method_6201();
        // The random scale must lie within the configured bounds and differ from 1.0, so the
        // effect visibly changed it.
        assertTrue(scale >= Config.uncontrolledSizeMinScale && scale <= Config.uncontrolledSizeMaxScale && scale != 1.0);
        h.tick(20);
        assertTrue(pulled.method_23317() < 85, "magnetism pulls neighbours in");
        h.tick(60);
        assertFalse(h.l.serverWorld.explosions.isEmpty(), "volatility explodes");
        h.tick(140);
        assertTrue(pop.method_6032() <= 0.0F, "the head pops");
        // A CompatDustParticle must appear at x 80.0, the head-pop mob's x.
        assertTrue(h.l.serverWorld.particles.stream().anyMatch(p -> p.particle() instanceof CompatDustParticle && p.x() == 80.0));
        // Ticks one at a time until the z coordinate leaves -8.5, giving up after 1,000 ticks.
        for (int i = 0; i < 1000 && tele.method_23321() == -8.5; i++) h.tick(1);
        assertNotEquals(-8.5, tele.method_23321(), "uncontrolled teleport moves");
        size.method_6016(EffectReg.UNCONTROLLED_SIZE.entry());
        h.tick(1);
        assertEquals(1.0, size.method_5996(class_5134.field_47760).method_6201(), "removal restores the size");
    }
}
