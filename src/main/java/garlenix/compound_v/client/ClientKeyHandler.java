package garlenix.compound_v.client;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.effect.MimicEffect;
import garlenix.compound_v.entity.WebProjectileEntity;
import garlenix.compound_v.keybinds.KeyBindings;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Client-side power key handling. Pressing the power key sends a push, holding it sends a held
 * packet every tick, and releasing it sends a release. Also drives the ability switcher, power
 * selection and scrolling.
 *
 * Physics-heavy powers (spider web swing, spider wall/ceiling climbing, cobweb immunity, slime)
 * apply their movement to the local player client-side.
 */
public final class ClientKeyHandler {

    // -- client-predicted physics state -------------------------------------------------------
    private static boolean wasCeilingClimbing = false;
    /** Reported vertical speed of the previous tick, for slime bounce detection. */
    private static double slimePrevY = 0;
    private static boolean slimeWasGround = false;
    private static boolean powerKeyWasDown = false;

    // -- jump edge detection (for web/wall jumps) ----------------------------------------------
    private static boolean jumpWasDown = false;
    private static boolean jumpPressedThisTick = false;

    /** Our locally-tracked rope length, starting from the web's length at attach and reeled from there. */
    private static Double clientRopeLength = null;
    /** Ticks since the player was last on the ground, for web-jump eligibility. */
    private static int spiderTicksSinceGround = 99;

    /**
     * This is an index into the sorted, capped list from clientSelectablePowers, not a power.
     * Gaining or losing an effect can shift which power it refers to, so every reader wraps it
     * with floorMod first.
     */
    private static int selectedActivePowerIndex = 0;
    private static int abilitySwitcherHeldTicks = 0;
    private static boolean abilitySwitcherTriggered = false;
    private static UUID activeClientPlayerId = null;

    private ClientKeyHandler() {
    }

    private static void sendScroll(int direction) {
        ClientPlayNetworking.send(new C2SPackets.ScrollPayload(direction));
    }

    public static void endClientTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            selectedActivePowerIndex = 0;
            abilitySwitcherHeldTicks = 0;
            abilitySwitcherTriggered = false;
            activeClientPlayerId = null;
            return;
        }

        UUID playerId = player.method_5667();
        // The first tick with a player, and any tick where the player's id differs from the last
        // one seen, resets the selection to index 0 and tells the server. That keeps both sides
        // pointing at the same slot.
        if (!playerId.equals(activeClientPlayerId)) {
            activeClientPlayerId = playerId;
            selectedActivePowerIndex = 0;
            ClientPlayNetworking.send(new C2SPackets.SelectPowerPayload(0));
        }

        tickAbilitySwitcher(client);

        // Keybinds and the web swing only run outside GUIs. Spectators only have the power key
        // drained.
        if (client.field_1755 == null) {
            if (player.method_7325()) {
                // Consuming the queued presses here keeps presses made while spectating from
                // turning into a push later. Clearing the held flag means no release follows.
                KeyBindings.POWER_KEY.method_1436();
                powerKeyWasDown = false;
            } else {
                boolean keyDown = KeyBindings.isPowerKeyHeld();

                // A fresh press while the key is held sends a push.
                boolean pressed = KeyBindings.POWER_KEY.method_1436();
                // The push needs both a consumed press and the key still being down. A press that
                // was already let go by this tick sends nothing.
                if (pressed && keyDown) {
                    ClientPlayNetworking.send(new C2SPackets.PushPayload());
                }
                // A held packet goes out on every tick the key is down. A release is sent only on
                // the tick the key goes from down to up, which powerKeyWasDown tracks.
                if (keyDown) {
                    ClientPlayNetworking.send(new C2SPackets.HeldPayload());
                } else if (powerKeyWasDown) {
                    ClientPlayNetworking.send(new C2SPackets.ReleasePayload());
                }
                powerKeyWasDown = keyDown;

                boolean jumpDown = client.field_1690.field_1903.method_1434();
                // This is true only on the tick jump goes from up to down, so holding jump never
                // repeats a wall or web jump.
                jumpPressedThisTick = jumpDown && !jumpWasDown;
                jumpWasDown = jumpDown;

                // This runs after the jump edge is computed so the swing sees this tick's press.
                clientSpiderSwing();
            }
        }
        // These run every tick, also while a screen is open or in spectator mode.
        clientCobwebImmunity();
        // The order matters: wall climbing sets velocity after the cobweb scaling, and slime runs
        // last on the resulting motion.
        clientWallClimb();
        clientSlimeMovement();
    }

    // -- ability switcher ---------------------------------------------------------------------

    private static void tickAbilitySwitcher(class_310 client) {
        if (client.field_1724 == null || client.field_1724.method_7325()) {
            abilitySwitcherHeldTicks = 0;
            abilitySwitcherTriggered = false;
            return;
        }
        if (!KeyBindings.isAbilitySwitcherKeyHeld()) {
            abilitySwitcherHeldTicks = 0;
            abilitySwitcherTriggered = false;
            return;
        }
        // Once triggered, the switcher stays quiet until the key is released, so one long hold
        // opens the screen only once. An open screen pauses the count without resetting it.
        if (abilitySwitcherTriggered || client.field_1755 != null) return;

        abilitySwitcherHeldTicks++;
        // The wait time is in seconds, at 20 ticks per second. For example, 0.25 s needs 5 held
        // ticks, and 0 triggers on the first held tick.
        int requiredTicks = (int) Math.ceil(ClientPlayerSettings.abilitySwitcherWaitTime(client.field_1724.method_5667()) * 20.0);
        if (abilitySwitcherHeldTicks < requiredTicks) return;
        // This is set before the empty check, so the "no ability" message appears once per hold
        // rather than every tick.
        abilitySwitcherTriggered = true;

        List<class_1291> powers = clientSelectablePowers(client.field_1724);
        if (powers.isEmpty()) {
            client.field_1724.method_7353(class_2561.method_43470("§7You do not have an active Compound V ability."), true);
            return;
        }
        // Wrapping keeps a stale index in range after the list shrinks. For example, index 2 with
        // two powers becomes 0.
        selectedActivePowerIndex = Math.floorMod(selectedActivePowerIndex, powers.size());
        client.method_1507(new AbilitySwitcherScreen(powers, selectedActivePowerIndex));
    }

    // -- cling surface detection --------------------------------------------------------------

    /** Direction a vector mostly points along, or null if it is mostly vertical. */
    private static class_2350 directionFromVec(class_243 vector) {
        // Only the horizontal components are looked at. Both under 1e-4 counts as vertical,
        // whatever the y value.
        if (Math.abs(vector.field_1352) < 1.0e-4 && Math.abs(vector.field_1350) < 1.0e-4) return null;
        // On a tie between x and z, the z axis wins.
        if (Math.abs(vector.field_1352) > Math.abs(vector.field_1350)) return vector.field_1352 > 0 ? class_2350.field_11034 : class_2350.field_11039;
        return vector.field_1350 > 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    /**
     * Tears a ceiling cling down if it was active. Called whenever the player leaves the ceiling
     * or the spider effect, so the swimming pose is dropped again.
     */
    private static void clearCeilingPose() {
        if (!wasCeilingClimbing) return;
        // The flag is cleared before the player checks, so the teardown runs at most once, even
        // without a player.
        wasCeilingClimbing = false;
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || !player.method_5681()) return;
        if (!player.method_5799()) {
            player.method_5796(false);
            player.method_18380(class_4050.field_18076);
        }
    }

    // -- client-side physics ------------------------------------------------------------------

    /**
     * Bouncy movement while slime is the selected power and jump boost is active: on landing harder
     * than the minimum impact, bounce upward, and strafe-hop on the first airborne tick while moving.
     */
    private static void clientSlimeMovement() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        boolean slime = player.method_6059(EffectReg.SLIME.entry())
                && isClientPowerSelected(player, EffectReg.SLIME.get())
                && player.method_6059(class_1294.field_5913);
        if (!slime) {
            slimePrevY = 0;
            slimeWasGround = false;
            return;
        }

        class_243 motion = player.method_18798();
        // Impact is judged from the vertical speed stored at the end of the previous call, not
        // this tick's motion.
        double prevY = slimePrevY;
        boolean ground = player.method_24828();

        if (ground) {
            if (prevY < -Config.slimeBounceMinImpact && !player.method_5715()) {
                // Worked example: with prevY -0.8, a factor of 0.75 and a max of 1.0, the rebound
                // is 0.6. Rebounds of 0.1 or less are dropped and the landing stands.
                double rebound = Math.min(-prevY * Config.slimeBounceFactor, Config.slimeMaxBounce);
                if (rebound > 0.1) {
                    // Rebound instead of grounding.
                    player.method_18800(motion.field_1352, rebound, motion.field_1350);
                    player.field_6037 = true;
                }
            } else if (player.method_5715() || (player.field_6250 == 0 && player.field_6212 == 0)) {
                // At rest, or sneaking: accept the landing and cancel the slide.
                player.method_18800(0, motion.field_1351, 0);
            }
            player.field_6017 = 0;
        } else if (slimeWasGround && motion.field_1351 > 0) {
            // Strafe-hop: first airborne frame only, gated on actual movement so standing still
            // and jumping stays a plain vanilla jump.
            float forward = player.field_6250;
            float strafe = player.field_6212;
            if (forward != 0 || strafe != 0) {
                class_243 look = player.method_5720();
                // The look is flattened to the horizontal plane, so pitch doesn't change hop
                // speed.
                class_243 fwd = new class_243(look.field_1352, 0, look.field_1350).method_1029();
                // This is a right-angle turn of fwd. For example, fwd (0,0,1) gives side (1,0,0).
                class_243 side = new class_243(fwd.field_1350, 0, -fwd.field_1352);
                class_243 dir = fwd.method_1021(forward).method_1019(side.method_1021(strafe));
                if (dir.method_1027() > 1.0e-4) {
                    // Normalizing makes a diagonal input hop at the same speed as a straight one.
                    dir = dir.method_1029().method_1021(Config.slimeHopSpeed);
                    player.method_18800(dir.field_1352, motion.field_1351, dir.field_1350);
                    player.field_6037 = true;
                }
            }
        }

        // These are read after this tick's changes, so the next call sees the post-bounce speed.
        slimeWasGround = player.method_24828();
        slimePrevY = player.method_18798().field_1351;
    }

    /**
     * Crawling up walls and ceilings while sneaking: walls within the stick gap of the hitbox hold
     * you onto them, a ceiling above lets you walk along it in the swimming pose, and strafing can
     * steer around corners.
     */
    private static void clientWallClimb() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        if (!player.method_6059(EffectReg.SPIDER.entry())
                || !isClientPowerSelected(player, EffectReg.SPIDER.get())) {
            clearCeilingPose();
            return;
        }
        if (!Config.spiderWallClimbEnabled) {
            // Config switched off: drop the pose.
            clearCeilingPose();
            return;
        }
        if (!player.method_5715()) {
            // Climbing requires sneaking.
            clearCeilingPose();
            return;
        }
        if (player.method_5799() || player.method_31549().field_7479 || player.method_5765()) {
            clearCeilingPose();
            return;
        }

        class_1937 world = player.method_73183();
        class_2338 feet = player.method_24515();
        class_238 box = player.method_5829();
        double gap = Config.spiderClimbStickGap;

        boolean wall = false;
        class_2350 closest = null;
        double closestDist = Double.MAX_VALUE;
        // Each side tests the block at the feet and the one above. Ties keep the first side in N,
        // S, E, W order because the comparison is strict.
        for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
            class_2338 atEye = feet.method_10086(1).method_10093(d);
            class_2338 atFoot = feet.method_10093(d);
            boolean solid = !world.method_8320(atEye).method_26220(world, atEye).method_1110()
                    || !world.method_8320(atFoot).method_26220(world, atFoot).method_1110();
            if (!solid) continue;
            // This is the gap from the hitbox face to the block face. For example, a block at x=10
            // with box max x 9.7 gives 0.3 east. Overlap gives a negative value, which still
            // counts as within the gap.
            double dist = d == class_2350.field_11034 ? atFoot.method_10263() - box.field_1320
                    : d == class_2350.field_11039 ? box.field_1323 - (atFoot.method_10263() + 1)
                    : d == class_2350.field_11035 ? atFoot.method_10260() - box.field_1324
                    : box.field_1321 - (atFoot.method_10260() + 1);
            if (dist <= gap && dist < closestDist) {
                closestDist = dist;
                closest = d;
                wall = true;
            }
        }

        // While already on the ceiling, a fixed 1.8 above the feet is used. This way the grip
        // height doesn't depend on the box in the ceiling pose.
        double gripY = wasCeilingClimbing ? player.method_23318() + 1.8 : box.field_1325;
        class_2338 center = class_2338.method_49637(player.method_23317(), gripY + 0.05, player.method_23321());
        // Staying on a ceiling allows 0.6 of reach, while grabbing one needs to be within the
        // stick gap plus 0.1.
        double ceilGrip = wasCeilingClimbing ? 0.6 : gap + 0.1;
        boolean ceiling = Config.spiderCeilingClimbEnabled
                && !world.method_8320(center).method_26220(world, center).method_1110()
                && center.method_10264() - gripY <= ceilGrip + 0.1;

        if (!wall && !ceiling) return;

        float forward = player.field_6250;
        float strafe = player.field_6212;
        double speed = Config.spiderClimbSpeed;

        // A jump takes precedence over both wall and ceiling movement on the same tick.
        if (jumpPressedThisTick && Config.spiderWallJumpEnabled) {
            // Wall/ceiling jump: push away along the look direction, with an upward lift.
            class_243 look = player.method_5720();
            double power = Config.spiderWallJumpPower;
            // Downward look is clipped to 0 before the lift is added. For example, power 0.8, lift
            // 0.4 and look y -0.5 give an upward speed of 0.4.
            player.method_18800(look.field_1352 * power,
                    Math.max(look.field_1351 * power, 0) + Config.spiderWallJumpLift,
                    look.field_1350 * power);
            player.field_6037 = true;
            player.method_38785();
            player.field_6017 = 0;
        } else if (wall && !ceiling) {
            // Wall: move along it and keep a small push into it.
            class_243 intoWall = new class_243(closest.method_10148(), 0, closest.method_10165());
            class_243 motion;
            if (Config.spiderClimbLookRelative) {
                class_243 look = player.method_5720();
                // This removes the into-wall part of the look, leaving the heading within the wall
                // plane. Looking straight at the wall leaves almost nothing, so it falls back to
                // straight up.
                class_243 heading = look.method_1020(intoWall.method_1021(look.method_1026(intoWall)));
                class_243 baseUp = heading.method_1027() < 1.0e-4 ? new class_243(0, 1, 0) : heading.method_1029();
                // Crossing up with the into-wall vector gives the strafe axis along the wall.
                class_243 baseRight = baseUp.method_1036(intoWall).method_1029();
                class_243 dir = baseUp.method_1021(forward).method_1019(baseRight.method_1021(strafe));
                motion = dir.method_1027() > 1.0e-4 ? dir.method_1029().method_1021(speed) : class_243.field_1353;
            } else {
                // Forward is up the wall; strafing slides along it.
                double vertical = forward > 0 ? speed : forward < 0 ? -speed : 0;
                class_243 right = new class_243(closest.method_10165(), 0, -closest.method_10148());
                motion = right.method_1021(strafe * speed).method_1031(0, vertical, 0);
            }
            // Always pressed onto the wall so the climb keeps you attached.
            class_243 pull = intoWall.method_1021(0.08);
            // Strafing toward a solid block beside you while the spot past it along the wall is
            // open: push toward that side instead of into the wall.
            class_243 alongWall = new class_243(closest.method_10165(), 0, -closest.method_10148());
            class_2350 side = directionFromVec(alongWall.method_1021(strafe));
            if (strafe != 0 && side != null) {
                class_2338 sideOfPlayer = feet.method_10093(side);
                class_2338 corner = sideOfPlayer.method_10093(closest);
                boolean wrap = world.method_8320(corner).method_26220(world, corner).method_1110()
                        && !world.method_8320(sideOfPlayer).method_26220(world, sideOfPlayer).method_1110();
                if (wrap) {
                    pull = new class_243(side.method_10148(), 0, side.method_10165()).method_1021(0.12);
                }
            }
            // The pull is horizontal only, so vertical climb speed comes from motion alone.
            player.method_18800(motion.field_1352 + pull.field_1352, motion.field_1351, motion.field_1350 + pull.field_1350);
            player.method_38785();
            player.field_6017 = 0;
            // Moving onto a wall drops a ceiling pose that was still set from the previous tick.
            clearCeilingPose();
        } else {
            // Ceiling: walk along it, easing toward the ceiling's height.
            class_243 look = player.method_5720();
            class_243 horiz = new class_243(look.field_1352, 0, look.field_1350).method_1029();
            class_243 side = new class_243(-horiz.field_1350, 0, horiz.field_1352);
            class_243 dir = horiz.method_1021(forward * speed).method_1019(side.method_1021(strafe * speed));
            double baseY = wasCeilingClimbing ? player.method_23318() + 1.8 : box.field_1325;
            // This eases halfway to 0.02 below the ceiling block each tick, clamped to ±0.2. For
            // example, a ceiling at 65 with baseY 64.9 gives 0.04.
            double dy = Math.max(-0.2, Math.min(0.2, (center.method_10264() - 0.02 - baseY) * 0.5));
            player.method_18800(dir.field_1352, dy, dir.field_1350);
            player.method_38785();
            player.field_6017 = 0;
            player.method_5796(true);
            player.method_18380(class_4050.field_18079);
            wasCeilingClimbing = true;
        }
    }

    /**
     * Cobweb immunity while spider is the selected power: while the player's body intersects a
     * cobweb, reset the stuck-in-block slowdown, scale horizontal motion back up (capped) and let
     * the player fall faster (capped).
     */
    private static void clientCobwebImmunity() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        if (!player.method_6059(EffectReg.SPIDER.entry())
                || !isClientPowerSelected(player, EffectReg.SPIDER.get())) {
            return;
        }

        boolean inWeb = false;
        class_2680 webState = null;
        class_2338.class_2339 pos = new class_2338.class_2339();
        // The scan covers ±0.3 around the position horizontally, from the feet block up to and
        // including the head block. The first cobweb found ends the search.
        int minX = (int) Math.floor(player.method_23317() - 0.3), maxX = (int) Math.floor(player.method_23317() + 0.3);
        int minY = (int) Math.floor(player.method_23318()), maxY = (int) Math.floor(player.method_23318() + player.method_17682());
        int minZ = (int) Math.floor(player.method_23321() - 0.3), maxZ = (int) Math.floor(player.method_23321() + 0.3);
        search:
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.method_10103(x, y, z);
                    class_2680 state = player.method_73183().method_8320(pos);
                    if (state.method_27852(class_2246.field_10343)) {
                        inWeb = true;
                        webState = state;
                        break search;
                    }
                }
            }
        }
        if (!inWeb) return;

        player.method_5844(webState, new class_243(1.0, 1.0, 1.0)); // undo cobweb slowdown
        class_243 vel = player.method_18798();
        // Falling speed is multiplied by 2.5 and capped at -0.5. For example, -0.1 becomes -0.25
        // and -0.3 becomes -0.5. Rising speed is kept.
        double y = vel.field_1351 < 0 ? Math.max(vel.field_1351 * 2.5, -0.5) : vel.field_1351;
        // Scale horizontal motion back up, capped.
        player.method_18800(Math.max(-0.34, Math.min(0.34, vel.field_1352 * 4.0)),
                y,
                Math.max(-0.34, Math.min(0.34, vel.field_1350 * 4.0)));
    }

    /**
     * Spider web swing, simulated client-side while the power key is held and one of our own webs
     * is stuck nearby. Each tick: pull toward the attach point while reeling in, apply pendulum
     * gravity and a rope constraint while airborne, pump along the swing with forward input, strafe
     * around the web with sideways input, and allow a web jump once the player has been airborne
     * long enough. The web jump sends the release (and optionally a new push) to the server.
     */
    private static void clientSpiderSwing() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            clientRopeLength = null;
            return;
        }
        if (!KeyBindings.isPowerKeyHeld()
                || !player.method_6059(EffectReg.SPIDER.entry())
                || !isClientPowerSelected(player, EffectReg.SPIDER.get())) {
            clientRopeLength = null;
            return;
        }

        WebProjectileEntity web = findOwnStuckWeb(player, client);
        if (web == null) return;

        class_243 attach = web.method_73189();
        class_243 chest = player.method_73189().method_1031(0, player.method_17682() * 0.5, 0);
        class_243 toAttach = attach.method_1020(chest);
        double dist = toAttach.method_1033();
        // This returns before the rope length is seeded and before the ground counter moves, so
        // velocity is left untouched.
        if (dist < 0.5) return; // standing on the web, not swinging
        // The length is seeded from the first distance seen after attaching. Afterwards only
        // scrolling changes it, and it resets whenever the key, the effect or the selection is
        // lost.
        if (clientRopeLength == null) clientRopeLength = dist;
        class_243 ropeUnit = toAttach.method_1029();
        class_243 velocity = player.method_18798();
        boolean grounded = player.method_24828();
        // The counter moves only while swinging. It starts at 99, so a player already airborne at
        // the first attach may web-jump at once.
        spiderTicksSinceGround = grounded ? 0 : spiderTicksSinceGround + 1;

        // Web jump: launch with the current momentum plus a lift, then release the web.
        if (spiderTicksSinceGround > Config.spiderSwingJumpGroundGrace
                && jumpPressedThisTick && Config.spiderSwingJumpEnabled) {
            class_243 launch = velocity.method_1021(Config.spiderSwingJumpMomentum);
            launch = new class_243(launch.field_1352, launch.field_1351 + Config.spiderSwingJumpLift, launch.field_1350);
            player.method_18800(launch.field_1352, launch.field_1351, launch.field_1350);
            player.field_6037 = true;
            player.method_38785();
            player.field_6017 = 0;
            clientRopeLength = null;
            // Clearing the rope length lets a refired web seed a fresh length.
            ClientPlayNetworking.send(new C2SPackets.ReleasePayload());
            if (Config.spiderSwingJumpRefires) {
                ClientPlayNetworking.send(new C2SPackets.PushPayload());
            }
            return;
        }

        // Pull only while the rope is shorter than the current distance.
        if (clientRopeLength < dist - 0.1) {
            // On the ground with the attach point above, lift off at least at the reel lift speed.
            velocity = velocity.method_1019(ropeUnit.method_1021(Config.spiderReelPull));
            // The forced lift applies only when the attach point is clearly above, with a rope y
            // over 0.1.
            if (grounded && ropeUnit.field_1351 > 0.1 && velocity.field_1351 < Config.spiderReelGroundLift) {
                velocity = new class_243(velocity.field_1352, Config.spiderReelGroundLift, velocity.field_1350);
            }
        }

        if (!grounded) {
            // Pendulum gravity along the arc
            velocity = velocity.method_1031(0, -Config.spiderSwingGravity, 0);

            // Past the rope length: remove outward radial speed and tug back toward the rope length
            if (dist > clientRopeLength) {
                // ropeUnit points at the web, so a negative radial speed means moving away. Only
                // that outward part is removed.
                double radial = velocity.method_1026(ropeUnit);
                if (radial < 0) velocity = velocity.method_1020(ropeUnit.method_1021(radial));
                // This tugs back by half the overshoot per tick. For example, 2 blocks past the
                // rope adds 1.0 toward the web before the speed cap.
                velocity = velocity.method_1019(ropeUnit.method_1021((dist - clientRopeLength) * 0.5));
            }

            // Air-pump: forward/back input adds energy along the swing's tangent
            float forward = player.field_6250;
            if (forward != 0) {
                // This is velocity minus its radial part. With no tangential motion, backward
                // input does nothing.
                class_243 tangentDirection = velocity.method_1020(ropeUnit.method_1021(velocity.method_1026(ropeUnit)));
                if (tangentDirection.method_1027() > 1.0e-4) {
                    velocity = velocity.method_1019(tangentDirection.method_1029().method_1021(Config.spiderSwingPump * forward));
                } else if (forward > 0) {
                    // No tangential motion yet: pump horizontally along the look direction
                    class_243 look = player.method_5720();
                    class_243 heading = new class_243(look.field_1352, 0, look.field_1350);
                    if (heading.method_1027() > 1.0e-4) {
                        velocity = velocity.method_1019(heading.method_1029().method_1021(Config.spiderSwingPump));
                    }
                }
            }

            // Air-strafe around the web
            float sideways = player.field_6212;
            if (sideways != 0) {
                class_243 horizontalRope = new class_243(ropeUnit.field_1352, 0, ropeUnit.field_1350);
                if (horizontalRope.method_1027() > 1.0e-4) {
                    class_243 ropeHorizontal = horizontalRope.method_1029();
                    // This is perpendicular to the horizontal rope direction. It is skipped when
                    // the web is straight above or below.
                    class_243 perpendicular = new class_243(-ropeHorizontal.field_1350, 0, ropeHorizontal.field_1352);
                    velocity = velocity.method_1019(
                            perpendicular.method_1021(Config.spiderSwingControl * sideways));
                }
            }
        }

        // Safety cap on swing speed
        double maxSpeed = Config.spiderMaxSwingSpeed;
        // The cap also applies on the ground, including to the reel lift.
        if (velocity.method_1033() > maxSpeed) velocity = velocity.method_1029().method_1021(maxSpeed);
        player.method_18799(velocity);
        player.field_6017 = 0;
    }

    /**
     * The nearest stuck web near the player that is not on a mob and is owned by the player (or
     * has no owner), or null if there is none.
     */
    private static WebProjectileEntity findOwnStuckWeb(class_1657 player, class_310 client) {
        WebProjectileEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The box is grown by 80 in every direction. Ownerless webs count as the player's own.
        class_238 search = player.method_5829().method_1014(80);
        UUID playerId = player.method_5667();
        for (WebProjectileEntity candidate
                : client.field_1687.method_18467(WebProjectileEntity.class, search)) {
            if (!candidate.isStuck() || candidate.isOnMob()) continue;
            class_1297 owner = candidate.method_24921();
            if (owner != null && !owner.method_5667().equals(playerId)) continue;
            double distSq = candidate.method_5858(player);
            if (distSq < bestDist) {
                bestDist = distSq;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Moves the client-side rope length by delta, seeding it from the live distance to our stuck
     * web when it isn't set yet, and clamps it to the configured rope limits.
     */
    public static void adjustClientRope(double delta) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (clientRopeLength == null && player != null && client.field_1687 != null) {
            WebProjectileEntity web = findOwnStuckWeb(player, client);
            if (web != null) {
                class_243 chest = player.method_73189().method_1031(0, player.method_17682() * 0.5, 0);
                clientRopeLength = web.method_73189().method_1022(chest);
            }
        }
        // This clamps to [spiderMinRope, spiderMaxRope]. With no web and no length set, the delta
        // is ignored.
        if (clientRopeLength != null) {
            clientRopeLength = Math.max(Config.spiderMinRope,
                    Math.min(Config.spiderMaxRope, clientRopeLength + delta));
        }
    }

    /**
     * @return true when the scroll was consumed by the selected power while the power key is held;
     *         false otherwise.
     */
    public static boolean onScroll(double amount) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1755 != null) return false;
        if (!KeyBindings.isPowerKeyHeld()) {
            return false;
        }
        // Returning false leaves the scroll to other handlers. Only the sign of the amount is used
        // further down.
        if (amount == 0) return false;

        List<class_1291> powers = clientSelectablePowers(player);
        if (powers.isEmpty()) return false;
        selectedActivePowerIndex = Math.floorMod(selectedActivePowerIndex, powers.size());

        class_1291 selectedPower = powers.get(selectedActivePowerIndex);
        boolean selectedHasScrollBehavior = selectedPower == EffectReg.TELEKINESIS.get()
                || selectedPower == EffectReg.SIZE_CONTROL_ADVANCED.get()
                || selectedPower == EffectReg.SPIDER.get()
                || (Config.laserIntensityAdjustable && (selectedPower == EffectReg.LASER_EYES_BASIC.get()
                || selectedPower == EffectReg.LASER_EYES_ADVANCED.get()));
        if (!selectedHasScrollBehavior) return false;

        int direction = amount > 0 ? 1 : -1;
        // The spider power changes the local rope and still sends the scroll to the server.
        if (selectedPower == EffectReg.SPIDER.get()) {
            adjustClientRope(direction * Config.spiderReelStep);
        }
        sendScroll(direction);
        return true;
    }

    public static class_1291 selectedActivePower(class_1309 entity) {
        List<class_1291> powers = clientSelectablePowers(entity);
        if (powers.isEmpty()) {
            selectedActivePowerIndex = 0;
            return null;
        }
        selectedActivePowerIndex = Math.floorMod(selectedActivePowerIndex, powers.size());
        return powers.get(selectedActivePowerIndex);
    }

    public static int selectablePowerCount(class_1309 entity) {
        return clientSelectablePowers(entity).size();
    }

    public static void selectActivePower(int index) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        List<class_1291> powers = clientSelectablePowers(client.field_1724);
        // Out-of-range indexes are ignored and send no packet.
        if (index < 0 || index >= powers.size()) return;
        selectedActivePowerIndex = index;
        ClientPlayNetworking.send(new C2SPackets.SelectPowerPayload(index));
    }

    /**
     * True when the candidate is the currently selected power, or when the entity has at most one
     * selectable power.
     */
    public static boolean isClientPowerSelected(class_1309 entity, class_1291 candidate) {
        List<class_1291> powers = clientSelectablePowers(entity);
        // With zero or one power, any candidate counts as selected, so callers check the effect is
        // present first. This method also wraps the shared index as a side effect.
        if (powers.size() <= 1) return true;
        selectedActivePowerIndex = Math.floorMod(selectedActivePowerIndex, powers.size());
        return powers.get(selectedActivePowerIndex) == candidate;
    }

    /**
     * Active Compound V powers of the entity, sorted by registry id and limited to the first three.
     * While mimicking a copied effect, the mimic power itself is left out.
     */
    private static List<class_1291> clientSelectablePowers(class_1309 entity) {
        List<class_1291> powers = new ArrayList<>();
        boolean mimicking = entity.method_6059(EffectReg.MIMIC.entry());
        class_1293 copiedPower = mimicking && entity instanceof class_1657 player
                ? MimicEffect.getCopiedEffect(player)
                : null;

        for (class_1293 inst : entity.method_6026()) {
            class_1291 effect = inst.method_5579().comp_349();

            if (!(effect instanceof CompoundVEffect cve)) continue;
            if (cve.getPowerType() != CompoundVEffect.PowerType.ACTIVE) continue;
            if (mimicking && copiedPower != null && effect instanceof MimicEffect) {
                continue;
            }

            powers.add(effect);
        }

        // Sorting by registry id string gives a stable order. A missing id sorts as "~", after
        // letters and digits.
        powers.sort(Comparator.comparing(power -> {
            class_2960 key = class_7923.field_41174.method_10221(power);
            return key == null ? "~" : key.toString();
        }));
        // Powers past the third can never be selected. A new list is returned so callers may
        // change it.
        if (powers.size() > 3) {
            return new ArrayList<>(powers.subList(0, 3));
        }
        return powers;
    }
}
