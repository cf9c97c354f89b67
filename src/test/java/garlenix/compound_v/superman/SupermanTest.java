/*
 * Tests the Superman vial's keyed powers and the Secret Serum. powered() drinks the vial into a
 * fresh TestWorld. The V, C, X and Z keys are then driven, with or without sneak, while the action
 * bar, entity state and player abilities are read. Waits are counted in ticks at 20 a second, so
 * 200 ticks cover the 10 s cooldowns and 500 the 25 s exhaustion.
 */
package garlenix.compound_v.superman;

import static garlenix.compound_v.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.Config;
import garlenix.compound_v.TestWorld;
import garlenix.compound_v.chosen.ChosenOneFeature;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.secondcoming.SecondComingFeature;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_853;

import org.junit.jupiter.api.Test;

class SupermanTest {
    private static TestWorld powered() {
        return new TestWorld().drink(SupermanFeature.SUPERMAN_ITEM);
    }

    @Test
    void heatVisionWithScrollAndFlight() {
        TestWorld w = powered();
        assertTrue(w.l.clientPlayer.method_31549().field_7478);
        assertEquals(0.075F, w.l.clientPlayer.method_31549().method_7252(), 1e-6F, "1.5x flight");
        class_1308 mob = w.mob(0.5, 64, 10.5);
        w.aim(mob).press(V).tick(10);
        // Ten ticks of V must cost the mob at least twice Config.laserAdvancedDamage, for example
        // 8 or more when that value is 4.
        assertTrue(lost(mob) >= 2 * Config.laserAdvancedDamage, "V hold: heat vision at double laser damage");
        double heat = SupermanFeature.LASERS.getIntensity(w.l.serverPlayer);
        w.l.scroll(1);
        assertTrue(SupermanFeature.LASERS.getIntensity(w.l.serverPlayer) > heat, "scroll raises the power");
        w.release(V);
    }

    @Test
    void xRayVisionAndBlocks() {
        TestWorld w = powered();
        class_1308 mob = w.mob(20.5, 64, 0.5);
        w.tap(C);
        assertTrue(mob.method_5851(), "C: creatures glow");
        assertTrue(w.actionBar().startsWith("\u00a7cX-Ray Vision: "), w.actionBar());
        // A second tap while the glow is active is refused with the full 10 s cooldown. After 200
        // ticks the glow has ended.
        w.tap(C);
        assertEquals("\u00a7cX-Ray Vision cooldown: 10s", w.actionBar());
        w.tick(200);
        assertFalse(mob.method_5851(), "glow ends after 10 s");

        class_2338 floor = new class_2338(0, 63, 0);
        // The region is built over the client world before the toggle. Reading the floor at (0,
        // 63, 0) through it shows the substituted state while the power is active and the normal
        // state 80 ticks later.
        class_853 region = new class_853(w.l.clientWorld);
        w.press(SNEAK).press(C).release(C, SNEAK);
        assertTrue(w.actionBar().startsWith("\u00a7cX-Ray Blocks: "), w.actionBar());
        assertSame(class_2246.field_10033.method_9564(), region.method_8320(floor), "sneak + C: blocks drawn as glass");
        w.tick(80);
        assertSame(class_2246.field_10340.method_9564(), region.method_8320(floor), "back after 4 s");
    }

    @Test
    void superBreathPushesThenPullsWithCooldown() {
        TestWorld w = powered();
        class_1308 mob = w.mob(5.5, 64, 0.5);
        // Twenty ticks of holding X reach a charge of 1 of 5. The release then pushes the mob at x
        // = 5.5 towards positive x.
        w.press(X).tick(20);
        assertEquals("\u00a7eSuper Breath Charge: \u00a7f1/5", w.actionBar());
        w.release(X);
        assertTrue(mob.method_18798().field_1352 > 1.0, "X: push away");
        w.press(SNEAK).press(X);
        assertEquals("\u00a7cSuper Breath cooldown: 10s", w.actionBar());
        // The 200 ticks outlast the breath cooldown, so the sneak pull can fire. The mob on the
        // negative x side must then move towards the player with positive x velocity.
        w.release(X, SNEAK).tick(200);
        class_1308 far = w.mob(-5.5, 64, 0.5);
        w.press(SNEAK).press(X).tick(40).release(X, SNEAK);
        assertTrue(far.method_18798().field_1352 > 0.5, "sneak + X: pull in");
    }

    @Test
    void fullSolarFlareBurnsBreaksAndExhausts() {
        TestWorld w = powered();
        class_1308 mob = w.mob(4.5, 64, 0.5);
        // Holding Z for 200 ticks fires a full flare. The mob 4.5 blocks out must lose at least 15
        // health and keep a fire value above 200, and the block at (3, 63, 0), one level below the
        // mob, must be gone.
        w.press(Z).tick(200).release(Z);
        assertTrue(lost(mob) >= 15.0F && mob.method_20802() > 200, "damage and long fire");
        assertTrue(w.l.serverWorld.method_8320(new class_2338(3, 63, 0)).method_26215(), "blocks destroyed");
        assertTrue(SupermanFeature.isExhausted(w.l.serverPlayer));
        assertTrue(w.l.serverPlayer.method_6059(class_1294.field_5909) && w.l.serverPlayer.method_6059(class_1294.field_5911));
        assertFalse(w.l.clientPlayer.method_31549().field_7478, "no flight while exhausted");
        w.tap(V);
        assertEquals("", w.actionBar(), "the client holds its keys back");
        // The payload is sent straight through ClientPlayNetworking, past the client's key guard.
        // The server itself must then refuse it and report the remaining 25 s.
        ClientPlayNetworking.send(new SupermanFeature.SupermanAbilityPayload(0, 0));
        w.tick(1);
        assertEquals("\u00a7cSolar exhaustion: 25s", w.actionBar());
        w.tick(500);
        assertFalse(SupermanFeature.isExhausted(w.l.serverPlayer), "recovers after 25 s");
        assertTrue(w.l.clientPlayer.method_31549().field_7478);
    }

    @Test
    void secretSerumClearsAndGrantsAnAdminPowerOrRarelyAFailure() {
        TestWorld w = new TestWorld();
        w.l.serverPlayer.method_6092(new class_1293(EffectReg.SPEEDSTER.entry(), -1, 0, false, false, false));
        Map<class_1291, Integer> seen = new HashMap<>();
        // Each of the 300 drinks starts from a cleared effect list and must leave exactly one
        // effect, which is counted in seen.
        for (int i = 0; i < 300; i++) {
            SupermanFeature.SECRET_SERUM_ITEM.method_7861(new class_1799(SupermanFeature.SECRET_SERUM_ITEM), w.l.serverWorld, w.l.serverPlayer);
            assertFalse(w.l.serverPlayer.method_6059(EffectReg.SPEEDSTER.entry()), "clears powers");
            assertEquals(1, w.l.serverPlayer.method_6026().size());
            class_1291 got = w.l.serverPlayer.method_6026().iterator().next().method_5579().comp_349();
            seen.merge(got, 1, Integer::sum);
            w.l.serverPlayer.method_6088().clear();
        }
        int admin = 0;
        for (class_1291 power : new class_1291[]{ChosenOneFeature.CHOSEN_ONE_EFFECT, SecondComingFeature.SECOND_COMING_EFFECT, SupermanFeature.SUPERMAN_EFFECT}) {
            // Each admin power must appear more than 50 times in 300, and the admin total must lie
            // between 281 and 299. That allows 1 to 19 failures, around the 9 expected at 3%.
            assertTrue(seen.getOrDefault(power, 0) > 50, "each admin power is granted");
            admin += seen.get(power);
        }
        assertTrue(admin < 300 && admin > 280, "about 3 % failures: " + (300 - admin));
        assertTrue(seen.keySet().stream().allMatch(e -> e instanceof CompoundVEffect));
    }
}
