/*
 * Checks movement effects computed on the client player under real ticks: the spider web rope
 * (reeling, swinging and web jump), spider wall and ceiling climbing, passing through cobwebs, and
 * slime hopping and bouncing. Each test builds terrain with fill, sets positions, velocities and
 * the field_6250 input on the client player directly, then compares positions and velocities after
 * a set number of ticks.
 */
package garlenix.compound_v.effect;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.Config;
import garlenix.compound_v.TestWorld;
import garlenix.compound_v.entity.WebProjectileEntity;
import garlenix.compound_v.registry.EffectReg;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientPhysicsTest {
    /**
     * Fills the inclusive box from (x0, y0, z0) to (x1, y1, z1) in the server world, so 3,74,12
     * with -3,74,-3 makes a 7 by 16 ceiling at y 74.
     */
    private static void fill(TestWorld h, class_2680 state, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) h.l.serverWorld.method_8501(new class_2338(x, y, z), state);
    }

    @Test
    void webReelSwingAndWebJump() {
        TestWorld h = new TestWorld().give(EffectReg.SPIDER, 0);
        class_746 p = h.l.clientPlayer;
        fill(h, class_2246.field_10340.method_9564(), -3, 74, -3, 3, 74, 12);
        // With spider held, pressing the power key for 4 ticks while aimed at the ceiling shoots a
        // web. It is then looked up in the client world within 40 blocks of the player.
        h.aim(new class_243(0.5, 74, 6.5)).press().tick(4);
        WebProjectileEntity web = h.l.clientWorld.method_18467(WebProjectileEntity.class, p.method_5829().method_1014(40)).get(0);
        assertTrue(web.isStuck(), "a real web stuck in the ceiling");
        double y0 = p.method_23318();
        // Five scrolls of -1, each followed by a tick, reel the rope in; three more ticks let the
        // player rise past y0 + 1.
        for (int i = 0; i < 5; i++) h.scroll(-1).tick(1);
        h.tick(3);
        assertTrue(p.method_23318() > y0 + 1, "scrolling reels the rope in and lifts the player");
        assertFalse(p.method_24828());
        // field_6250 is set to 1 for 8 ticks, and the player is expected to swing back toward -z
        // past the web at z 6.5.
        p.field_6250 = 1.0F;
        h.tick(8);
        assertTrue(p.method_18798().field_1350 < -0.3, "past the web the rope swings the player back");
        p.field_6250 = 0.0F;
        // Vertical speed is recorded just before the jump so the lift can be compared against it.
        double vy = p.method_18798().field_1351;
        h.l.press(GLFW.GLFW_KEY_SPACE);
        h.tick(1);
        h.l.release(GLFW.GLFW_KEY_SPACE);
        assertTrue(p.method_18798().field_1351 > vy + 0.3, "web jump lifts");
        assertTrue(web.method_31481(), "the web jump releases the old web");
        // Releases the power key that press() held since the web was shot.
        h.release();
    }

    @Test
    void spiderClimbsWallsAndIgnoresCobwebs() {
        TestWorld h = new TestWorld();
        class_746 p = h.l.clientPlayer;
        // A two-block-high row of class_2246.field_10343 along x at z 3 is what the player moves
        // through, before and after gaining spider.
        fill(h, class_2246.field_10343.method_9564(), -6, 64, 3, 6, 65, 3);
        p.method_5814(-4.5, 64, 3.5);
        h.tick(1);
        // Five pushes of 0.3 along x without the power give the baseline distance in plain.
        for (int i = 0; i < 5; i++) { p.method_18800(0.3, 0, 0); h.tick(1); }
        double plain = p.method_23317() + 4.5;
        h.give(EffectReg.SPIDER, 0);
        double x0 = p.method_23317();
        for (int i = 0; i < 5; i++) { p.method_18800(0.3, 0, 0); h.tick(1); }
        // With spider, the same five pushes must cover more than twice the baseline distance.
        assertTrue(p.method_23317() - x0 > 2 * plain, "cobwebs do not slow a spider");

        // A wall at z 1 from y 64 to 70, plus an overhang at y 68 over z -1 to 0, gives a wall to
        // climb and a ceiling to crawl under.
        fill(h, class_2246.field_10340.method_9564(), -2, 64, 1, 2, 70, 1);
        fill(h, class_2246.field_10340.method_9564(), -2, 68, -1, 2, 68, 0);
        p.method_5814(0.5, 64, 0.5);
        // Yaw 0 faces +z, toward the wall at z 1.
        p.method_36456(0.0F);
        p.method_36457(0.0F);
        h.l.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        p.field_6250 = 1.0F;
        h.tick(5);
        // Five ticks of sneak plus forward reach 64 + 4 climb steps, one step fewer than the
        // ticks.
        assertEquals(64 + 4 * Config.spiderClimbSpeed, p.method_23318(), 1e-6, "sneak + forward climbs the wall at the climb speed");
        p.field_6250 = 0.0F;
        h.tick(3);
        // Three ticks without forward add only one more step, from 4 to 5 times the climb speed,
        // and then the player holds.
        assertEquals(64 + 5 * Config.spiderClimbSpeed, p.method_23318(), 1e-6, "sneaking alone holds on the wall");
        p.field_6250 = 1.0F;
        h.tick(6);
        boolean clung = true;
        // method_5681 must stay true on every one of the 8 ticks, or clung becomes false.
        for (int i = 0; i < 8; i++) clung &= h.tick(1).l.clientPlayer.method_5681();
        assertTrue(clung, "and crawls along the ceiling");
        p.field_6250 = 0.0F;
        h.l.release(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    @Test
    void slimeHopsAndBouncesOnLanding() {
        // The extra tick after give lets the slime power take effect before the hop.
        TestWorld h = new TestWorld().give(EffectReg.SLIME, 0).tick(1);
        class_746 p = h.l.clientPlayer;
        p.field_6250 = 1.0F;
        h.l.press(GLFW.GLFW_KEY_SPACE);
        h.tick(1);
        h.l.release(GLFW.GLFW_KEY_SPACE);
        p.field_6250 = 0.0F;
        // After one jump tick with forward input, horizontal speed must equal Config.slimeHopSpeed
        // within 1e-9.
        assertEquals(Config.slimeHopSpeed, Math.hypot(p.method_18798().field_1352, p.method_18798().field_1350), 1e-9, "strafe-hop");
        // Dropping from y 70 with method_24830 set to false makes the landing hard enough to
        // bounce.
        p.method_5814(0.5, 70, 0.5);
        p.method_24830(false);
        boolean landed = false;
        double rebound = 0;
        for (int i = 0; i < 40; i++) {
            h.tick(1);
            // Once the player has dropped below 64.5, the largest upward velocity over the rest of
            // the 40 ticks is kept as the rebound.
            landed |= p.method_23318() < 64.5;
            if (landed) rebound = Math.max(rebound, p.method_18798().field_1351);
        }
        assertTrue(landed && rebound > 0.3, "landing hard bounces back up");
        p.method_5814(0.5, 64, 0.5);
        p.method_24830(true);
        // The player is reset onto the ground at rest, so the next tick starts from a plain
        // standing state.
        p.method_18800(0, 0, 0);
        h.tick(1);
        p.field_6250 = 1.0F;
        p.method_18800(0.2, 0, 0);
        h.tick(1);
        p.field_6250 = 0.0F;
        // A 0.2 push with forward input must still be above 0.1 after a tick on the ground, so the
        // bounce does not eat walking speed.
        assertTrue(p.method_24828() && p.method_18798().field_1352 > 0.1, "walking on the ground keeps its speed");
    }
}
