/*
 * Gives a player a held power: while the key is held it grabs the nearest living entity on the
 * look ray, or lifts the looked-at block as a new entity, and pulls it each tick toward a point in
 * front of the eyes at a distance the scroll wheel changes. Letting go throws the held target
 * along the look direction. A thrown block is tracked for up to 80 ticks and hurts the first
 * living entity it touches. When method_5715 is true at hold time, the tick instead pulls nearby
 * living entities toward the player. Per-player state lives in two static maps keyed by UUID:
 * holdActivate and onRelease write timing and flags, method_5572 acts on them each tick, and
 * onRemoved clears both entries.
 */
package garlenix.compound_v.secondcoming;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.CompatDustParticle;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

import org.joml.Vector3f;

final class SecondComingTelekinesis extends CompoundVEffect
{
    /**
     * Reach of both raycasts. A held target is dropped once it is farther than RANGE + 24 = 72
     * from the player.
     */
    private static final double RANGE = 48.0D;
    private static final double DEFAULT_HOLD_DISTANCE = 7.0D;
    /**
     * Scrolling clamps the hold distance to this range, one unit per scroll step.
     */
    private static final double MIN_HOLD_DISTANCE = 2.0D;
    private static final double MAX_HOLD_DISTANCE = 24.0D;
    /**
     * Fraction of the gap to the hold point used as pull each tick. A gap of 5 gives 1.7, just
     * under the 1.75 cap in steerHeld.
     */
    private static final double HOLD_STRENGTH = 0.34D;
    private static final double LAUNCH_FORCE = 2.15D;
    private static final double MAGNETIC_RANGE = 24.0D;
    private static final float THROWN_BLOCK_DAMAGE = 8.0F;

    private static final CompatDustParticle GREEN = new CompatDustParticle(new Vector3f(0.12F, 1.0F, 0.28F), 0.85F);
    /**
     * Entries are created lazily by computeIfAbsent and removed only in onRemoved.
     */
    private static final Map<UUID, TkState> STATES = new ConcurrentHashMap<>();
    /**
     * Outlives a single grab, so the scrolled distance carries over to the next target.
     */
    private static final Map<UUID, Double> HOLD_DISTANCES = new ConcurrentHashMap<>();

    SecondComingTelekinesis(class_4081 category)
    {
        super(category);
    }

    @Override
    public PowerType getPowerType()
    {
        return PowerType.ACTIVE;
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level)
    {
        // A first press counts the same as one tick of holding.
        holdActivate(player, amplifier, level);
    }

    @Override
    public void holdActivate(class_3222 player, int amplifier, class_3218 level)
    {
        if (CompoundVEffect.arePowersSuppressed(player))
            return;

        // lastHeldTick acts as a heartbeat: the tick treats the key as released once more than 3
        // ticks pass without this refresh.
        TkState state = STATES.computeIfAbsent(player.method_5667(), id -> new TkState());
        state.lastHeldTick = level.method_75260();
        state.magnetic = player.method_5715();
    }

    @Override
    public void onRelease(class_3222 player, int amplifier, class_3218 level)
    {
        TkState state = STATES.get(player.method_5667());
        if (state == null)
            return;

        // In magnetic mode the tick has already dropped anything held, so throwIt is false there
        // and nothing is thrown.
        releaseHeld(player, level, state, !state.magnetic);
        state.magnetic = false;
        // Without this delay the tick would grab a new target right away, because lastHeldTick
        // still counts as held for up to 3 more ticks.
        state.acquireCooldown = level.method_75260() + 4L;
    }

    @Override
    public boolean usesScroll(class_3222 player)
    {
        TkState state = STATES.get(player.method_5667());
        // Scrolling is claimed only while something is held outside magnetic mode.
        return state != null && state.heldEntity != null && !state.magnetic;
    }

    @Override
    public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int direction)
    {
        if (!usesScroll(player))
            return;

        UUID id = player.method_5667();
        double distance = HOLD_DISTANCES.getOrDefault(id, DEFAULT_HOLD_DISTANCE);
        // Example: 24 plus 1 clamps to 24, and 4 minus 3 clamps up to 2.
        HOLD_DISTANCES.put(id, Math.max(MIN_HOLD_DISTANCE, Math.min(MAX_HOLD_DISTANCE, distance + direction)));
    }

    @Override
    public boolean method_5572(class_1309 livingEntity, int amplifier)
    {
        // Returning true keeps the effect when the holder is not a player or the level is not a
        // server level.
        if (!(livingEntity instanceof class_3222 player) || !(livingEntity.method_73183() instanceof class_3218 level))
            return true;

        TkState state = STATES.computeIfAbsent(player.method_5667(), id -> new TkState());
        // While powers are suppressed the target is dropped without a throw.
        if (CompoundVEffect.arePowersSuppressed(player))
        {
            releaseHeld(player, level, state, false);
            return true;
        }

        // Runs before the heartbeat check, so a thrown block keeps dealing damage after the key is
        // released.
        tickThrownBlock(player, level, state);

        long time = level.method_75260();
        // With lastHeldTick at 100, tick 104 counts as released. The initial -100 means a fresh
        // state starts out released.
        if (time - state.lastHeldTick > 3L)
        {
            // This path throws the same way onRelease does, but sets no acquire cooldown.
            if (state.heldEntity != null)
                releaseHeld(player, level, state, !state.magnetic);
            state.magnetic = false;
            return true;
        }

        if (state.magnetic)
        {
            if (state.heldEntity != null)
                releaseHeld(player, level, state, false);
            pulseMagneticField(player, level);
            return true;
        }

        // An entity on the look ray takes priority; a block is lifted only when no entity is hit.
        if (state.heldEntity == null && time >= state.acquireCooldown)
        {
            class_1297 target = raycastEntity(player, level, RANGE);
            if (target == null)
            {
                target = pickUpBlock(player, level);
                state.heldBlock = target != null;
            }
            else
            {
                state.heldBlock = false;
            }

            if (target != null)
            {
                state.heldEntity = target.method_5667();
                // putIfAbsent keeps any distance scrolled earlier.
                HOLD_DISTANCES.putIfAbsent(player.method_5667(), DEFAULT_HOLD_DISTANCE);
            }
        }

        if (state.heldEntity != null)
        {
            class_1297 held = level.method_73284(state.heldEntity);
            // If the target died, was removed or drifted past 72 blocks, it is let go.
            // restoreGravity accepts a null entity.
            if (held != null && held.method_5805() && !held.method_31481() && held.method_5739(player) <= RANGE + 24.0D)
                steerHeld(player, held, level);
            else
            {
                restoreGravity(held);
                state.heldEntity = null;
                state.heldBlock = false;
            }
        }

        return true;
    }

    private static void pulseMagneticField(class_3222 player, class_3218 level)
    {
        for (class_1297 entity : level.method_8333(player, player.method_5829().method_1014(MAGNETIC_RANGE),
                target -> target instanceof class_1309 && target != player && target.method_5805()))
        {
            // Each entity is aimed at a point 0.8 above the player's position.
            class_243 direction = player.method_73189().method_1031(0.0D, 0.8D, 0.0D).method_1020(entity.method_73189());
            // Farther entities move faster. At 12 blocks the speed is 0.28 + 12/24*0.55 = 0.555,
            // and distances under 1 count as 1. The 1.15 cap only applies beyond about 38 blocks,
            // which is reachable at the corners of the grown box.
            double speed = Math.min(1.15D, 0.28D + Math.max(1.0D, direction.method_1033()) / MAGNETIC_RANGE * 0.55D);
            entity.method_18799(direction.method_1029().method_1021(speed));
            entity.field_64356 = true;
            entity.field_6037 = true;
        }

        // The parity of field_6012 limits particles to every other tick.
        if (player.field_6012 % 2 == 0)
            level.method_14199(GREEN, false, false, player.method_23317(), player.method_23318() + 0.9D, player.method_23321(), 18, 2.6D, 0.9D, 2.6D, 0.03D);
    }

    private static class_1297 pickUpBlock(class_3222 player, class_3218 level)
    {
        class_243 eye = player.method_5836(1.0F);
        class_243 end = eye.method_1019(player.method_5720().method_1021(RANGE));
        // A miss returns null, so the tick holds nothing.
        class_3965 hit = level.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_239.class_240.field_1333)
            return null;

        class_2338 pos = hit.method_17777();
        class_2680 state = level.method_8320(pos);
        // Rejects air-like states, states whose method_26214 is negative, and positions where
        // method_8321 is non-null.
        if (state.method_26215()
                || state.method_26214(level, pos) < 0.0F
                || level.method_8321(pos) != null)
            return null;

        // The new entity starts 0.85 higher with a small upward velocity and method_5875 set,
        // matching what steerHeld applies while it is held.
        class_1540 falling = class_1540.method_40005(level, pos, state);
        falling.method_5875(true);
        falling.method_24203(falling.method_23317(), falling.method_23318() + 0.85D, falling.method_23321());
        falling.method_18800(0.0D, 0.18D, 0.0D);
        return falling;
    }

    private static void steerHeld(class_3222 player, class_1297 held, class_3218 level)
    {
        double distance = HOLD_DISTANCES.getOrDefault(player.method_5667(), DEFAULT_HOLD_DISTANCE);
        // The hold point is the eye plus the look vector times the distance, 7 by default.
        class_243 target = player.method_5836(1.0F).method_1019(player.method_5720().method_1021(distance));
        // The gap is measured from the target's vertical centre, half its height above its
        // position.
        class_243 pull = target.method_1020(held.method_73189().method_1031(0.0D, held.method_17682() * 0.5D, 0.0D)).method_1021(HOLD_STRENGTH);

        double maxSpeed = 1.75D;
        if (pull.method_1033() > maxSpeed)
            pull = pull.method_1029().method_1021(maxSpeed);

        // Keeping 30% of the old velocity and adding 70% of the pull smooths the motion. An old
        // velocity of 1 and a pull of 1 give 1.0.
        class_243 motion = held.method_18798().method_1021(0.30D).method_1019(pull.method_1021(0.70D));
        // Players are left untouched here, matching restoreGravity.
        if (!(held instanceof class_1657))
            held.method_5875(true);
        held.method_18799(motion);
        held.field_64356 = true;
        held.field_6037 = true;
        // Reset to 0 every held tick; a throw sets it to -64 instead.
        held.field_6017 = 0.0D;

        if (held.field_6012 % 2 == 0)
            level.method_14199(GREEN, false, false, held.method_23317(), held.method_23318() + held.method_17682() * 0.5D, held.method_23321(), 3, 0.25D, 0.25D, 0.25D, 0.015D);
    }

    private static void releaseHeld(class_3222 player, class_3218 level, TkState state, boolean throwIt)
    {
        // The state is cleared before the lookup, so a vanished entity still leaves the player
        // holding nothing.
        UUID id = state.heldEntity;
        boolean block = state.heldBlock;
        state.heldEntity = null;
        state.heldBlock = false;
        if (id == null)
            return;

        class_1297 held = level.method_73284(id);
        if (held == null || !held.method_5805() || held.method_31481())
        {
            restoreGravity(held);
            return;
        }

        restoreGravity(held);
        if (!throwIt)
        {
            // A drop replaces the motion with a slight downward drift.
            held.method_18800(0.0D, -0.05D, 0.0D);
            return;
        }

        // Looking level gives a horizontal speed of 2.15 plus 0.15 upward.
        held.method_18799(player.method_5720().method_1029().method_1021(LAUNCH_FORCE).method_1031(0.0D, 0.15D, 0.0D));
        held.field_64356 = true;
        held.field_6037 = true;
        held.field_6017 = -64.0D;
        // Thrown blocks deal damage later in tickThrownBlock, while living entities take 6 damage
        // at the moment of the throw. A new block throw overwrites any block still being tracked.
        if (block && held instanceof class_1540)
        {
            state.launchedBlock = held.method_5667();
            state.blockLaunchTick = level.method_75260();
        }
        else if (held instanceof class_1309 living)
        {
            CompoundVEffect.powerHurt(living, player.method_48923().method_48830(), 6.0F);
        }
    }

    private static void tickThrownBlock(class_3222 player, class_3218 level, TkState state)
    {
        if (state.launchedBlock == null)
            return;

        class_1297 block = level.method_73284(state.launchedBlock);
        // Tracking ends 80 ticks after launch or when the entity is gone.
        if (block == null || !block.method_5805() || level.method_75260() - state.blockLaunchTick > 80L)
        {
            state.launchedBlock = null;
            return;
        }

        // Only the first entity touched by the thrown block takes damage
        for (class_1297 hit : level.method_8333(block, block.method_5829().method_1014(0.65D),
                entity -> entity instanceof class_1309 && entity != player && entity.method_5805()))
        {
            CompoundVEffect.powerHurt((class_1309) hit, player.method_48923().method_48830(), THROWN_BLOCK_DAMAGE);
            state.launchedBlock = null;
            break;
        }
    }

    private static class_1297 raycastEntity(class_3222 player, class_3218 level, double range)
    {
        class_243 start = player.method_5836(1.0F);
        class_243 direction = player.method_5720().method_1029();
        class_243 end = start.method_1019(direction.method_1021(range));
        // The player's box is swept along the ray and grown by 2.5 so that candidates near the
        // line are found.
        class_238 box = player.method_5829().method_18804(direction.method_1021(range)).method_1014(2.5D);

        class_1297 nearest = null;
        double bestDistance = range + 1.0D;
        for (class_1297 candidate : level.method_8333(player, box, entity -> entity != player && entity instanceof class_1309 && entity.method_5805()))
        {
            // Each candidate's box is grown by 0.35 to accept near misses, and the closest entry
            // point wins. bestDistance starts at range + 1, so any hit within range qualifies.
            Optional<class_243> hit = candidate.method_5829().method_1014(0.35D).method_992(start, end);
            if (hit.isPresent())
            {
                double distance = start.method_1022(hit.get());
                if (distance < bestDistance)
                {
                    bestDistance = distance;
                    nearest = candidate;
                }
            }
        }

        return nearest;
    }

    private static void restoreGravity(class_1297 entity)
    {
        // Players are never changed, since steerHeld never sets the flag on them.
        if (entity == null || entity instanceof class_1657)
            return;
        entity.method_5875(false);
    }

    @Override
    public boolean method_5552(int duration, int amplifier)
    {
        // Returns true for every duration and amplifier, with no tick spacing.
        return true;
    }

    @Override
    public void onRemoved(class_1309 livingEntity, class_5131 attributeMap, int amplifier)
    {
        if (!(livingEntity instanceof class_3222 player) || !(livingEntity.method_73183() instanceof class_3218 level))
            return;

        // Removing the effect drops the target without a throw and forgets the scrolled distance.
        TkState state = STATES.remove(player.method_5667());
        if (state != null)
            releaseHeld(player, level, state, false);
        HOLD_DISTANCES.remove(player.method_5667());
    }

    /**
     * acquireCooldown starts at 0, so only the release rule blocks the first grab.
     */
    private static final class TkState
    {
        private UUID heldEntity;
        private boolean heldBlock;
        private UUID launchedBlock;
        private long blockLaunchTick;
        private long lastHeldTick = -100L;
        private long acquireCooldown;
        private boolean magnetic;
    }
}
