/*
 * Drives the chosen one vial and its abilities through real key input on a booted world. Drinking
 * replaces the player's earlier powers and grants flight, which ends when the effect is removed.
 * V, C, X and Z each trigger a different ability, with or without sneak, and some are held, some
 * tapped, some charged. The tests read results from mob damage via lost(), entity motion, blocks
 * placed or broken in the server world, and the exact action-bar text, including cooldown and
 * ground-requirement messages.
 */
package garlenix.compound_v.chosen;

import static garlenix.compound_v.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.effect.LaserEyesEffect;
import garlenix.compound_v.registry.EffectReg;

import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1538;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ChosenOneTest {
    private static final int SPACE = GLFW.GLFW_KEY_SPACE;

    @Test
    void vialReplacesPowersAndGrantsFlightAtOneAndAHalfSpeed() {
        TestWorld w = new TestWorld();
        // A basic laser eyes power is given before drinking, so the check below can see that the
        // vial removes it.
        w.l.serverPlayer.method_6092(new class_1293(EffectReg.LASER_EYES_BASIC.entry(), -1, 0, false, false, false));
        w.drink(ChosenOneFeature.CHOSEN_ONE_ITEM);
        assertFalse(w.l.serverPlayer.method_6059(EffectReg.LASER_EYES_BASIC.entry()), "old powers are cleared");
        assertTrue(w.l.serverPlayer.method_6059(ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY));
        assertTrue(w.l.clientPlayer.method_31549().field_7478, "may fly");
        // 0.075 is one and a half times 0.05, the ratio this test's name refers to.
        assertEquals(0.075F, w.l.clientPlayer.method_31549().method_7252(), 1e-6F);
        // A tap followed by a held press of space is the double jump that starts flight.
        w.tap(SPACE).press(SPACE);
        assertTrue(w.l.serverPlayer.method_31549().field_7479, "double jump takes off");
        w.release(SPACE);
        class_243 at = w.l.serverPlayer.method_73189();
        // The mob is spawned 1.2 blocks along x from the flying player, close enough to be
        // touched.
        class_1308 touched = w.mob(at.field_1352 + 1.2, at.field_1351, at.field_1350);
        w.tick(4);
        assertTrue(touched.method_20802() > 0, "contact fire while flying");
        // After four ticks of contact, the mob is expected to have lost exactly 2.
        assertEquals(2.0F, lost(touched), 1e-3F);
        w.l.serverPlayer.method_6016(ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY);
        // Two ticks let the removal reach the client player's abilities.
        w.tick(2);
        assertFalse(w.l.clientPlayer.method_31549().field_7478, "flight ends with the power");
    }

    @Test
    void keysFireLaserFistFireShockwaveIceAndLightning() {
        TestWorld w = new TestWorld().drink(ChosenOneFeature.CHOSEN_ONE_ITEM);
        class_1308 ahead = w.mob(0.5, 64, 14.5);
        // V is held for 10 ticks while aimed at a mob 14 blocks ahead.
        w.aim(ahead).press(V).tick(10);
        assertTrue(lost(ahead) > 0, "V hold: laser");
        LaserEyesEffect laser = (LaserEyesEffect) EffectReg.LASER_EYES_ADVANCED.get();
        double heat = laser.getIntensity(w.l.serverPlayer);
        // The scroll is sent while V is still held, and it must lower the laser's intensity.
        w.l.scroll(-1);
        assertTrue(laser.getIntensity(w.l.serverPlayer) < heat, "scroll while V is held");
        w.release(V);

        class_1308 fisted = w.mob(1.5, 64, 2.5);
        // Sneak must already be down when V is pressed for the fist to arm instead of the laser.
        w.press(SNEAK).press(V);
        assertTrue(w.actionBar().contains("White Energy Fist armed"));
        w.release(V, SNEAK);
        // The armed fist is delivered by the server player's method_7324 on the mob.
        w.l.serverPlayer.method_7324(fisted);
        assertTrue(lost(fisted) >= 18.0F, "fist lands 18");
        assertTrue(fisted.method_18798().method_1033() > 5.0, "fist knocks back");

        class_1308 burning = w.mob(0.5, 64, 6.5);
        // C held for 8 ticks must both ignite the target and place a class_2246.field_10036 block
        // somewhere in the server world.
        w.aim(burning).press(C).tick(8);
        assertTrue(burning.method_20802() > 0, "C hold: fire control sets the target alight");
        assertTrue(w.l.serverWorld.blocks.containsValue(class_2246.field_10036.method_9564()), "fire on the ground");
        w.release(C);

        class_1308 near = w.mob(4.5, 64, 0.5);
        // Sneak plus a C tap triggers the shockwave. The mob 4.5 blocks along +x must lose exactly
        // 8 and be moving along x faster than 2.
        w.press(SNEAK).press(C).release(C, SNEAK);
        assertEquals(8.0F, lost(near), 1e-3F, "sneak + C: shockwave");
        assertTrue(near.method_18798().field_1352 > 2.0, "pushed away");

        class_1308 iced = w.mob(-5.5, 64, 0.5);
        // A plain X tap must cost the mob exactly 7 and lift it above y 64.5.
        w.tap(X);
        assertEquals(7.0F, lost(iced), 1e-3F, "X: ice spikes");
        assertTrue(iced.method_23318() > 64.5, "thrown up");

        class_1308 struck = w.mob(-3.5, 64, -9.5);
        float before = struck.method_6032();
        // Health is measured from before, not with lost(), so the total can be compared across the
        // repeated bolts.
        w.aim(struck).press(SNEAK).press(X).release(X, SNEAK);
        assertEquals(8.5F, before - struck.method_6032(), 1e-3F, "sneak + X: lightning");
        // Some class_1538 entity must appear within 1 block of the struck mob.
        assertTrue(w.l.serverWorld.entityList().stream().anyMatch(e -> e instanceof class_1538
                && e.method_73189().method_1022(struck.method_73189()) < 1.0));
        w.press(SNEAK).press(X).release(X, SNEAK);
        assertEquals(8.5F, before - struck.method_6032(), 1e-3F, "no second bolt within the cooldown");
        // Waiting 20 ticks and firing again takes the total from 8.5 to 17.0, so the cooldown has
        // ended by then.
        w.tick(20).press(SNEAK).press(X).release(X, SNEAK);
        assertEquals(17.0F, before - struck.method_6032(), 1e-3F, "ready again after it");
        // A 5-by-4 wall of class_2246.field_10340 at z 8 stands between the player and the next
        // mob at z 12.5.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 67; y++) w.l.serverWorld.method_8501(new class_2338(x, y, 8), class_2246.field_10340.method_9564());
        class_1308 walled = w.mob(0.5, 64, 12.5);
        // 20 more ticks clear the cooldown, so a zero loss comes from the wall, not from the
        // cooldown.
        w.tick(20).aim(walled).press(SNEAK).press(X).release(X, SNEAK);
        assertEquals(0.0F, lost(walled), "the wall takes the bolt");
    }

    @Test
    void chargedEnergyBallBreaksBlocks() {
        TestWorld w = new TestWorld().drink(ChosenOneFeature.CHOSEN_ONE_ITEM);
        // The wall is at z 12 and the mob at z 10.5 is in front of it, so the blast must both hurt
        // the mob and break the wall.
        for (int x = -2; x <= 2; x++)
            for (int y = 64; y <= 67; y++) w.l.serverWorld.method_8501(new class_2338(x, y, 12), class_2246.field_10340.method_9564());
        class_1308 behind = w.mob(0.5, 64, 10.5);
        // 60 ticks of holding Z is the full charge, which the exact action-bar text confirms.
        w.aim(new class_243(0.5, 65.6, 12)).press(Z).tick(60);
        assertEquals("\u00a7fEnergy Ball: 100%", w.actionBar());
        w.release(Z).tick(30);
        assertTrue(lost(behind) > 10.0F, "the blast hurts");
        // Block (0, 65, 12) is the one aimed at, and it must now be empty.
        assertTrue(w.l.serverWorld.method_8320(new class_2338(0, 65, 12)).method_26215(), "the wall is broken");
        w.press(Z);
        assertTrue(w.actionBar().startsWith("\u00a7cEnergy Ball cooldown: "), w.actionBar());
        w.release(Z);
    }

    @Test
    void rulesCooldownsChargeRatioGroundAndSneakVariants() {
        TestWorld w = new TestWorld().drink(ChosenOneFeature.CHOSEN_ONE_ITEM);
        // 30 of the 60 charge ticks give 50%, half of the 100% seen after 60.
        w.press(Z).tick(30);
        assertEquals("\u00a7fEnergy Ball: 50%", w.actionBar(), "charge grows over 3 s");
        w.release(Z);

        class_1308 target = w.mob(-5.5, 64, -0.5);
        // Sneak pressed before V arms the fist, so holding V for 10 ticks while aimed must not
        // hurt the mob.
        w.press(SNEAK).press(V).aim(target).tick(10);
        assertEquals(0.0F, lost(target), "sneak-held V keeps the fist armed instead of firing");
        w.release(V, SNEAK);

        w.press(SNEAK).press(C).release(C, SNEAK);
        // The first wave's damage is saved so a second wave during the cooldown would show up as a
        // difference.
        float once = lost(target);
        w.press(SNEAK).press(C).release(C, SNEAK);
        assertEquals("\u00a7cEnergy Shockwave cooldown: 10s", w.actionBar());
        assertEquals(once, lost(target), "no second wave during the cooldown");
        // 200 ticks is 10 seconds at 20 ticks per second. The new mob, 3.5 blocks away, must take
        // the full 8.
        class_1308 next = w.tick(200).mob(-3.5, 64, 0.5);
        w.press(SNEAK).press(C).release(C, SNEAK);
        assertEquals(8.0F, lost(next), 1e-3F, "ready again after 10 s");

        // The second tap comes inside the ice cooldown, so it shows the 10 s cooldown text.
        w.tap(X).tap(X);
        assertEquals("\u00a7cIce Manipulation cooldown: 10s", w.actionBar());
        // The double jump puts the player in flight, and 200 ticks run out the ice cooldown, so
        // the only reason left to refuse is being off solid ground.
        w.tap(SPACE).press(SPACE).release(SPACE).tick(200).tap(X);
        assertEquals("\u00a7bIce Manipulation requires solid ground", w.actionBar());
    }
}
