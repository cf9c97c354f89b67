/*
 * Checks the first set of powers on the server player: deep in and near water, night vision,
 * petrifying gaze and telekinesis. Each test gives the power, spawns mobs with TestWorld, aims and
 * presses or taps the power key, then reads effects, flags in PersistentData, positions,
 * velocities or action-bar text.
 */
package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.TestWorld;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.PersistentData;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class FirstPowersTest {
    @Test
    void deepBuffsInWaterCommunesAndSteersARiddenCreature() {
        TestWorld h = new TestWorld();
        // Fills x -4 to 4, y 64 to 67 and z -4 to 12 with class_2246.field_10382, so both the
        // player and the fish are inside it.
        for (int x = -4; x <= 4; x++)
            for (int y = 64; y <= 67; y++)
                for (int z = -4; z <= 12; z++) h.l.serverWorld.method_8501(new class_2338(x, y, z), class_2246.field_10382.method_9564());
        h.give(EffectReg.DEEP, 0).tick(1);
        assertTrue(h.l.serverPlayer.method_6059(class_1294.field_5900), "dolphin's grace in water");
        assertTrue(h.l.serverPlayer.method_6059(class_1294.field_5925), "night vision under water");

        class_1308 fish = h.mob(0.5, 64.2, 5.5);
        fish.method_5875(true);
        // A tap while aimed at the fish is the commune that gives it speed.
        h.aim(fish).tap();
        assertTrue(fish.method_6059(class_1294.field_5904), "communed creature gets speed");
        // Once communed, the fish must accept the player's method_7287 with the main hand and
        // become its method_5854.
        assertEquals(class_1269.field_5812, h.l.serverPlayer.method_7287(fish, class_1268.field_5808), "right-click mounts it");
        assertSame(fish, h.l.serverPlayer.method_5854());
        h.l.serverPlayer.field_6250 = 1.0F;
        // Pitch 0 and yaw 0 face +z, so the mount should be pushed along +z.
        h.l.clientPlayer.method_36457(0.0F);
        h.l.clientPlayer.method_36456(0.0F);
        double z0 = fish.method_23321();
        h.tick(10);
        assertTrue(fish.method_18798().field_1350 > 0.4, "the mount is pushed along the look");
        assertTrue(fish.method_23321() > z0 + 3, "and swims forward");
    }

    @Test
    void deepCallsTheSchoolRalliesAndSwarmsALandTarget() {
        TestWorld h = new TestWorld().give(EffectReg.DEEP, 0);
        // Only a single column at x 0, z 0 to 8 holds water. The fish sits at z 6.5 in it, and the
        // land mob is 6 blocks away along x.
        for (int z = 0; z < 9; z++) h.l.serverWorld.method_8501(new class_2338(0, 64, z), class_2246.field_10382.method_9564());
        class_1308 fish = h.mob(0.5, 64, 6.5), land = h.mob(6.5, 64, 0.5);
        fish.method_5875(true);
        // Aiming straight up at y 90 gives the tap no target, so it calls the school.
        h.aim(new class_243(0.5, 90, 0.5)).tap();
        assertEquals("\u00a7bAquatic school called 1 sea creatures", h.actionBar());
        assertTrue(fish.method_23321() < 6.2, "the school swims to the player");
        // A second tap right after the first counts as a double tap, which gives the Ocean Rally
        // text.
        h.tap();
        assertEquals("\u00a7bOcean Rally called 1 sea creatures", h.actionBar(), "a double tap");
        h.aim(land).tap().tick(5);
        // The fish's x must grow past 1.5 as it swarms toward the land mob at x 6.5.
        assertTrue(fish.method_23317() > 1.5, "the school swarms a land target");
    }

    @Test
    void nightVisionSeesAndTapMakesCreaturesGlow() {
        TestWorld h = new TestWorld().give(EffectReg.NIGHT_VISION, 0);
        assertTrue(h.l.serverPlayer.method_6059(class_1294.field_5925));
        class_1308 mob = h.mob(6.5, 64, 6.5);
        // A tap with no aim must still reach the mob about 9 blocks away.
        h.tap();
        assertTrue(mob.method_6059(class_1294.field_5912));
    }

    @Test
    void petrifyingGazeFreezesWhileHeldAndFreesOnRelease() {
        TestWorld h = new TestWorld().give(EffectReg.PETRIFYING_GAZE, 0);
        class_1308 mob = h.mob(0.5, 64, 6.5);
        // Holding the key for 5 ticks while aimed sets the compound_v_petrified flag in the mob's
        // PersistentData.
        h.aim(mob).press().tick(5);
        assertTrue(PersistentData.of(mob).method_68566("compound_v_petrified", false));
        assertTrue(mob.method_6059(class_1294.field_5909));
        // Releasing the key must clear the flag.
        h.release();
        assertFalse(PersistentData.of(mob).method_68566("compound_v_petrified", false));
    }

    @Test
    void telekinesisGrabsScrollsAndLaunches() {
        TestWorld h = new TestWorld().give(EffectReg.TELEKINESIS, 0);
        class_1308 mob = h.mob(0.5, 64, 5.5);
        // Fifteen ticks of holding give the mob time to be grabbed and float.
        h.aim(mob).press().tick(15);
        assertTrue(mob.method_5740(), "held creatures float");
        double held = mob.method_5739(h.l.serverPlayer);
        // Four scrolls of +1, each followed by a tick, then 15 more ticks let the mob settle more
        // than 2 blocks farther out.
        for (int i = 0; i < 4; i++) h.scroll(1).tick(1);
        h.tick(15);
        assertTrue(mob.method_5739(h.l.serverPlayer) > held + 2, "scroll pushes the hold point out");
        // Sneak goes down before the key is released, so this is the sneaking release that drops
        // the mob.
        h.press(TestWorld.SNEAK).release().release(TestWorld.SNEAK);
        assertFalse(mob.method_5740());
        assertTrue(mob.method_18798().method_1033() < 0.5, "a sneaking release drops it");
        // Ten ticks later the mob is grabbed again for 5 ticks and released without sneak, which
        // must throw it faster than 1.
        h.tick(10).aim(mob).press().tick(5).release();
        assertTrue(mob.method_18798().method_1033() > 1.0, "release launches along the look");
    }
}
