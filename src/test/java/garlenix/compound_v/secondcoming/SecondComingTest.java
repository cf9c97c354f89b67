/*
 * Exercises the Second Coming vial's powers end to end. powered() drinks the vial into a new
 * TestWorld, and each test then holds or taps the V, C, X and Z keys, alone or with sneak, and
 * checks entities on the server and the client player. find() returns the first server entity of a
 * type, or null. held() measures how far a grabbed entity sits from the player. One test also runs
 * the Chosen One and Superman vials to check that a client tick with no player throws nothing.
 */
package garlenix.compound_v.secondcoming;

import static garlenix.compound_v.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.chosen.ChosenOneFeature;
import garlenix.compound_v.superman.SupermanFeature;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import net.minecraft.class_11891;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_1540;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

import team.lodestar.lodestone.systems.rendering.lightning.LightningAuraManager;

class SecondComingTest {
    private static TestWorld powered() {
        return new TestWorld().drink(SecondComingFeature.SECOND_COMING_ITEM);
    }

    private static <T> T find(TestWorld w, Class<T> type) {
        return w.l.serverWorld.entityList().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static double held(TestWorld w, class_1297 e) {
        return w.l.serverPlayer.method_33571().method_1022(e.method_73189().method_1031(0, e.method_17682() * 0.5, 0));
    }

    @Test
    void vialGivesDoubleFlightAuraAndPassiveHealing() {
        TestWorld w = powered();
        assertTrue(w.l.clientPlayer.method_31549().field_7478);
        // The expected 0.1 here and 0.075 in the Superman test are 2 and 1.5 times the same base
        // of 0.05.
        assertEquals(0.1F, w.l.clientPlayer.method_31549().method_7252(), 1e-6F, "2x flight");
        assertEquals(0x24FF58, LightningAuraManager.AURAS.get(w.l.clientPlayer.method_5628()).color(), "green aura");
        w.l.serverPlayer.method_64397(w.l.serverWorld, w.l.serverPlayer.method_48923().method_48829(), 6.0F);
        // 390 ticks is 19.5 s at 20 ticks a second, half a second short of 20 s. The next 20 ticks
        // cross that mark.
        w.tick(390);
        assertTrue(w.l.clientPlayer.method_6032() < w.l.clientPlayer.method_6063(), "no healing before 20 s");
        w.tick(20);
        assertEquals(w.l.clientPlayer.method_6063(), w.l.clientPlayer.method_6032(), "healed after 20 s");
    }

    @Test
    void lasersWithScrollAndGreenLightning() {
        TestWorld w = powered();
        class_1308 ahead = w.mob(0.5, 64, 12.5);
        w.aim(ahead).press(V).tick(5);
        assertTrue(lost(ahead) > 0, "V: lasers");
        double heat = SecondComingFeature.LASERS.getIntensity(w.l.serverPlayer);
        w.l.scroll(1);
        assertTrue(SecondComingFeature.LASERS.getIntensity(w.l.serverPlayer) > heat, "scroll while V is held");
        w.release(V);

        class_1308 struck = w.mob(-6.5, 64, -6.5);
        w.aim(struck).tap(C);
        // The bolt's damage is pinned exactly, so a repeat tap on the same mob must leave the
        // total unchanged if no second bolt lands.
        assertEquals(8.5F, lost(struck), 1e-3F, "C: green lightning");
        class_1538 bolt = find(w, class_1538.class);
        assertEquals("compound_v:second_coming_green", bolt.method_5477().getString());
        w.tap(C);
        assertEquals(8.5F, lost(struck), 1e-3F, "no second bolt within the cooldown");

        // The wall covers x from -2 to 2 and y from 64 to 67 at z = -8, between the player's area
        // and the mob at z = -14.5.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 67; y++) w.l.serverWorld.method_8501(new class_2338(x, y, -8), class_2246.field_10340.method_9564());
        class_1308 walled = w.mob(0.5, 64, -14.5);
        w.tick(20).aim(walled).tap(C);
        assertEquals(0.0F, lost(walled), "the wall takes the bolt");
    }

    @Test
    void adminKeyHeldWhenTheConnectionEndsSendsNothing() {
        for (class_1792 vial : new class_1792[] {ChosenOneFeature.CHOSEN_ONE_ITEM, SupermanFeature.SUPERMAN_ITEM, SecondComingFeature.SECOND_COMING_ITEM}) {
            TestWorld w = new TestWorld().drink(vial).press(V);
            // With field_1724 cleared, the ClientPlayNetworking.send shown here throws
            // IllegalStateException. A held V that still tried to send would therefore make the
            // end-of-tick listeners throw.
            w.l.client.field_1724 = null;
            assertDoesNotThrow(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(w.l.client), vial.toString());
        }
    }

    @Test
    void cloneFightsTheCombatTargetThenCoolsDown() {
        TestWorld w = powered();
        class_1308 foe = w.mob(8.5, 64, 0.5);
        w.press(SNEAK).press(C).release(C, SNEAK);
        class_11891 clone = find(w, class_11891.class);
        assertNotNull(clone, "sneak + C: player clone");
        assertTrue(clone.isDescriptionHidden());
        assertSame(w.l.serverPlayer.method_7334(), clone.getProfile().profile(), "wearing the player's profile");
        // The player's own attack on the foe marks it as the clone's target. The health read right
        // after the punch is the baseline.
        w.l.serverPlayer.method_7324(foe);
        float afterPunch = foe.method_6032();
        w.tick(40);
        assertTrue(clone.method_5739(foe) < 2.5F, "the clone closes in");
        // The foe must lose at least 6.0 * 1.3 = 7.8 more health after the punch, within 1e-3.
        assertTrue(afterPunch - foe.method_6032() >= 6.0F * 1.3F - 1e-3F, "and strikes the target");
        // 600 ticks is 30 s. Triggering the clone again afterwards must report the cooldown in the
        // action bar.
        w.tick(600);
        assertTrue(clone.method_31481(), "gone after 30 s");
        w.press(SNEAK).press(C).release(C, SNEAK);
        assertTrue(w.actionBar().startsWith("\u00a77Player Clone cooldown: "), w.actionBar());
    }

    @Test
    void telekinesisOfEntitiesAndBlocksWithScrollAndMagneticField() {
        TestWorld w = powered();
        class_1308 mob = w.mob(0.5, 64, 12.5);
        w.aim(mob).press(X).tick(30);
        // Each distance allows one block either way. Three scroll notches take the hold from about
        // 7 to about 10, so each notch moves it about one block.
        assertEquals(7.0, held(w, mob), 1.0, "X hold: held 7 blocks away");
        for (int i = 0; i < 3; i++) w.l.scroll(1);
        w.tick(30);
        assertEquals(10.0, held(w, mob), 1.0, "scroll pushes it out");
        w.release(X);
        assertTrue(mob.method_18798().method_1033() > 1.0, "release launches");
        assertTrue(lost(mob) > 0);

        class_2338 floor = new class_2338(-4, 63, -4);
        // Aiming at a floor point with no entity on it lifts the block at (-4, 63, -4). That
        // leaves air behind and turns the block into a class_1540 that carries its state.
        w.tick(10).aim(new class_243(-3.5, 63.9, -3.5)).press(X).tick(5);
        class_1540 block = find(w, class_1540.class);
        assertNotNull(block, "an empty aim lifts the block");
        assertTrue(w.l.serverWorld.method_8320(floor).method_26215());
        assertSame(class_2246.field_10340.method_9564(), block.method_6962());
        w.release(X);

        class_1308 far = w.mob(15.5, 64, 0.5);
        w.tick(10).press(SNEAK).press(X).tick(5);
        assertTrue(far.method_23317() < 14.0, "sneak + X: magnetic field pulls");
        w.release(X, SNEAK);
    }

    @Test
    void healOthersAndGravityWarp() {
        TestWorld w = powered();
        class_1308 hurt = w.mob(0.5, 64, 6.5);
        hurt.method_6033(30.0F);
        w.aim(hurt).tap(Z);
        assertEquals(hurt.method_6063(), hurt.method_6032(), "Z: heal others");
        assertTrue(hurt.method_6059(class_1294.field_5907));

        class_1308 warped = w.mob(-5.5, 64, 0.5);
        w.press(SNEAK).press(Z).tick(2);
        // An upward velocity of 1.5 is imposed after the warp starts. A height within 0.05 five
        // ticks later shows the warp cancels it, and the effect it applies has amplifier 255.
        warped.method_18800(0.0, 1.5, 0.0);
        double y = warped.method_23318();
        w.tick(5);
        assertEquals(y, warped.method_23318(), 0.05, "sneak + Z: held in place");
        assertEquals(255, warped.method_6112(class_1294.field_5909).method_5578());
        assertTrue(SecondComingFeature.isGravityWarped(warped));
        w.release(Z, SNEAK).tick(5);
        assertFalse(warped.method_5987(), "AI restored after release");
    }
}
