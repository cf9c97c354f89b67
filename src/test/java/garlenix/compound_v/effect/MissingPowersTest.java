/*
 * Covers five powers (forcefield, mimic, powered flight, spider web and size control) by granting
 * each effect in a TestWorld, driving taps, holds, scrolls and ticks, and reading the server
 * player's state. shield() reads ForcefieldEffect's static shield store, keyed by the value of
 * method_5667. scale() reads the attribute base value that the size test compares with its bounds.
 * A Config value that a test changes is restored in a finally block.
 */
package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.Config;
import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.entity.WebProjectileEntity;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatGameplay;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

class MissingPowersTest {
    private static float shield(TestWorld h) {
        return ForcefieldEffect.getShieldHealth(h.l.serverPlayer.method_5667());
    }

    private static double scale(class_1309 e) {
        return e.method_5996(class_5134.field_47760).method_6201();
    }

    @Test
    void forcefieldAbsorbsBreaksAndRegenerates() {
        TestWorld h = new TestWorld().give(EffectReg.FORCEFIELD, 0).tick(1);
        class_3222 p = h.l.serverPlayer;
        h.tap();
        assertTrue(ForcefieldEffect.isActive(p.method_5667()));
        assertTrue(h.l.serverWorld.particles.stream().anyMatch(e -> e.particle() == class_2398.field_29644), "the field's ring");
        // The shield must take all 5 points: health stays at method_6063 and the shield falls by
        // exactly 5.
        CompatGameplay.damage(p, p.method_48923().method_48830(), 5.0F);
        assertEquals(p.method_6063(), p.method_6032(), "the field takes the hit");
        assertEquals(Config.forcefieldMaxHp - 5.0, shield(h), 1e-4);
        // A 500-point hit drains the shield past empty. The stored value must sit at 0 rather than
        // go negative, and the field must switch off.
        CompatGameplay.damage(p, p.method_48923().method_48830(), 500.0F);
        assertFalse(ForcefieldEffect.isActive(p.method_5667()), "the field breaks");
        assertEquals(0.0F, shield(h));
        h.tap();
        assertFalse(ForcefieldEffect.isActive(p.method_5667()), "cannot re-enable below the re-enable percent");
        assertEquals(0.0F, shield(h), "no regeneration during the lockout");
        // Waiting the lockout plus 20 spare ticks is enough for regeneration to start. Up to that
        // point the shield stays at 0.
        h.tick(Config.forcefieldRegenLockoutTicks + 20);
        assertTrue(shield(h) > 0.0F, "regenerates after the lockout");
        // These are the ticks for a full refill from empty: the maximum divided by the rate, cut
        // to an int. For example, a maximum of 20 at 0.5 a tick gives 40 ticks. The exact maximum
        // afterwards shows that regeneration stops at the cap.
        h.tick((int) (Config.forcefieldMaxHp / Config.forcefieldRegenPerTick));
        assertEquals(Config.forcefieldMaxHp, shield(h), 1e-4);
        h.tap();
        assertTrue(ForcefieldEffect.isActive(p.method_5667()));
        h.tap();
    }

    @Test
    void mimicCopiesANearbyPowerUntilItExpires() {
        int old = Config.mimicDuration;
        // A 40-tick copy lets the 45-tick wait below outlast it.
        Config.mimicDuration = 40;
        try {
            TestWorld h = new TestWorld().give(EffectReg.MIMIC, 0);
            class_1308 mob = h.mob(3.5, 64, 0.5);
            // The mob carries SPEEDSTER with duration -1 and amplifier 1. It stands 3.5 blocks
            // along x, where the tap can pick it up.
            mob.method_6092(new class_1293(EffectReg.SPEEDSTER.entry(), -1, 1, false, false, false));
            h.tap();
            class_1293 copy = MimicEffect.getCopiedEffect(h.l.serverPlayer);
            assertNotNull(copy);
            assertSame(EffectReg.SPEEDSTER.get(), copy.method_5579().comp_349());
            assertTrue(h.has(h.l.serverPlayer, EffectReg.SPEEDSTER));
            assertEquals(List.of(EffectReg.SPEEDSTER.get()), C2SPackets.selectablePowers(h.l.serverPlayer), "the mimic itself is left out");
            assertEquals(1, ClientKeyHandler.selectablePowerCount(h.l.clientPlayer));
            h.tick(45);
            assertFalse(h.has(h.l.serverPlayer, EffectReg.SPEEDSTER), "the copy runs out");
            assertNull(MimicEffect.getCopiedEffect(h.l.serverPlayer));
        } finally {
            Config.mimicDuration = old;
        }
    }

    @Test
    void poweredFlightGrantsFlightAndTakesItAway() {
        TestWorld h = new TestWorld().give(EffectReg.CREATIVE_FLIGHT, 0).tick(1);
        assertTrue(h.l.clientPlayer.method_31549().field_7478, "may fly");
        h.l.serverPlayer.method_6016(EffectReg.CREATIVE_FLIGHT.entry());
        h.tick(2);
        assertFalse(h.l.serverPlayer.method_31549().field_7478, "removed with the power");
        // field_7477 is set on the server abilities before the power is granted again. With it
        // set, removing the power must leave field_7478 true.
        h.l.serverPlayer.method_31549().field_7477 = true;
        h.give(EffectReg.CREATIVE_FLIGHT, 0).tick(1);
        h.l.serverPlayer.method_6016(EffectReg.CREATIVE_FLIGHT.entry());
        h.tick(2);
        assertTrue(h.l.serverPlayer.method_31549().field_7478, "creative players keep flight");
    }

    @Test
    void spiderWebSticksToBlocksAndMobsAndReleaseLetsGo() {
        TestWorld h = new TestWorld().give(EffectReg.SPIDER, 0);
        // Builds a wall 7 wide and 9 high at z = 10 (x from -3 to 3, y from 64 to 72). This gives
        // the web a face at z = 10 to stick to.
        for (int x = -3; x <= 3; x++)
            for (int y = 64; y <= 72; y++) h.l.serverWorld.method_8501(new class_2338(x, y, 10), class_2246.field_10340.method_9564());
        h.l.clientPlayer.method_36457(-30.0F);
        h.press().tick(6);
        // Takes the first WebProjectileEntity inside the player's box grown by 30 in every
        // direction.
        WebProjectileEntity web = h.l.serverWorld.method_18467(WebProjectileEntity.class, h.l.serverPlayer.method_5829().method_1014(30)).get(0);
        assertTrue(web.isStuck() && !web.isOnMob());
        assertEquals(10.0, web.method_23321(), 1e-6, "stuck on the wall face");
        assertSame(h.l.serverPlayer, web.method_24921());
        h.release();
        assertTrue(web.method_31481(), "release lets it go");

        class_1308 mob = h.mob(0.5, 64, 6.5);
        // Waiting Config.spiderFireCooldown after the first shot lets a second web fire at the
        // mob.
        h.aim(mob).tick(Config.spiderFireCooldown).press().tick(3);
        web = h.l.serverWorld.method_18467(WebProjectileEntity.class, h.l.serverPlayer.method_5829().method_1014(30)).get(0);
        assertTrue(web.isOnMob());
        // The distance is sampled once the web is on the mob. Five more held ticks must close it
        // by more than one block.
        double d0 = mob.method_5739(h.l.serverPlayer);
        h.tick(5);
        assertTrue(mob.method_5739(h.l.serverPlayer) < d0 - 1, "holding reels the mob in");
        h.release();
    }

    @Test
    void sizeControlTogglesAndScrollsWithinBounds() {
        TestWorld h = new TestWorld().give(EffectReg.SIZE_CONTROL_ADVANCED, 0);
        class_3222 p = h.l.serverPlayer;
        // The first tap drops straight to the minimum scale, and the second returns to 1.0.
        h.tap();
        assertEquals(Config.sizeControlMinScale, scale(p), 1e-9);
        h.tap();
        assertEquals(1.0, scale(p), 1e-9);
        h.press();
        // Forty notches overshoot, so the scale clamps at the maximum. One notch down then gives
        // the maximum minus one step, for example 3.0 - 0.25 = 2.75.
        for (int i = 0; i < 40; i++) h.scroll(1).tick(1);
        assertEquals(Config.sizeControlMaxScale, scale(p), 1e-9);
        h.scroll(-1).tick(1);
        assertEquals(Config.sizeControlMaxScale - Config.sizeControlScrollStep, scale(p), 1e-9);
        for (int i = 0; i < 40; i++) h.scroll(-1).tick(1);
        assertEquals(Config.sizeControlMinScale, scale(p), 1e-9);
        h.release().scroll(1).tick(1);
        assertEquals(Config.sizeControlMinScale, scale(p), 1e-9, "without the key the wheel is not the power's");
        p.method_6016(EffectReg.SIZE_CONTROL_ADVANCED.entry());
        h.tick(2);
        assertEquals(1.0, scale(p), 1e-9, "removal restores the size");
    }
}
