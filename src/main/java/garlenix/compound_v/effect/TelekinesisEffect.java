/*
 * Implements an active telekinesis power: while activation stamps keep arriving, the per-tick
 * method_5572 casts a ray along the player's view, grabs the nearest allowed entity by UUID, and
 * each tick pushes it toward a point at the hold distance in front of the player's eye. Two static
 * maps keyed by player UUID carry state between calls: STATES holds the held entity, last
 * activation tick and acquire cooldown, and HOLD_DISTANCE holds the scroll-adjusted distance. When
 * activation lapses or onRelease runs, the entity is launched or dropped and grabbing is blocked
 * for 4 ticks; onRemoved drops the entity and clears both maps.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public final class TelekinesisEffect extends CompoundVEffect {

    /**
     * One entry per player, created lazily by state() and removed only in onRemoved.
     */
    private static final Map<UUID, TkState> STATES = new ConcurrentHashMap<>();
    /**
     * A missing entry means Config.telekinesisHoldDistance; each new grab resets it and
     * scrollAdjust changes it.
     */
    private static final Map<UUID, Double> HOLD_DISTANCE = new ConcurrentHashMap<>();

    public TelekinesisEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    private static TkState state(UUID id) {
        return STATES.computeIfAbsent(id, k -> new TkState());
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level) {
        holdActivate(player, amplifier, level);
    }

    @Override
    public void holdActivate(class_3222 player, int amplifier, class_3218 level) {
        if (arePowersSuppressed(player)) return;
        // Only records the tick; the actual grab and steering happen in method_5572, which
        // compares against this stamp.
        state(player.method_5667()).lastHeldTick = level.method_75260();
    }

    @Override
    public void onRelease(class_3222 player, int amplifier, class_3218 level) {
        TkState state = STATES.get(player.method_5667());
        if (state == null) return;
        // Launches only when method_5715() is false, otherwise drops; the cooldown then keeps the
        // same press from grabbing again for 4 ticks.
        releaseHeld(player, level, state, !player.method_5715());
        state.acquireCooldown = level.method_75260() + 4L;
    }

    @Override
    public boolean usesScroll(class_3222 player) {
        TkState state = STATES.get(player.method_5667());
        // Scroll input is claimed only while something is held.
        return state != null && state.heldEntity != null;
    }

    @Override
    public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int steps) {
        UUID id = player.method_5667();
        double current = HOLD_DISTANCE.getOrDefault(id, Config.telekinesisHoldDistance);
        // Steps may be negative. Example with min 2, max 10: current 9 plus 3 steps gives 12,
        // stored as 10.
        double clamped = Math.max(Config.telekinesisScrollMinDistance,
                Math.min(Config.telekinesisScrollMaxDistance, current + steps));
        HOLD_DISTANCE.put(id, clamped);
    }

    @Override
    public boolean method_5572(class_1309 living, int amplifier) {
        super.method_5572(living, amplifier);
        if (!(living instanceof class_3222 player)) return true;
        // Only server players in a server level are handled; anything else just keeps the effect
        // running.
        if (!(living.method_73183() instanceof class_3218 level)) return true;

        UUID id = player.method_5667();
        TkState state = state(id);

        if (arePowersSuppressed(player)) {
            // Suppression drops the entity without launching and leaves the rest of the state in
            // place.
            releaseHeld(player, level, state, false);
            return true;
        }

        // The power counts as held only while activation keeps arriving every few ticks.
        boolean held = level.method_75260() - state.lastHeldTick <= 3L;
        if (!held) {
            if (state.heldEntity != null) {
                releaseHeld(player, level, state, !player.method_5715());
                state.acquireCooldown = level.method_75260() + 4L;
            }
            return true;
        }

        // Acquisition needs an empty grip and an expired cooldown; a successful grab resets the
        // hold distance to the config default.
        if (state.heldEntity == null && level.method_75260() >= state.acquireCooldown) {
            class_1297 target = raycastEntity(player, level, Config.telekinesisRange);
            if (target != null && canGrab(player, target)) {
                state.heldEntity = target.method_5667();
                HOLD_DISTANCE.put(id, Config.telekinesisHoldDistance);
            }
        }

        if (state.heldEntity != null) {
            class_1297 heldEntity = level.method_73284(state.heldEntity);
            // The grip is lost if the entity can't be found, method_5805() is false,
            // method_31481() is true, or it is farther than 1.6 times the range, e.g. 16 for a
            // range of 10.
            if (heldEntity == null || !heldEntity.method_5805() || heldEntity.method_31481()
                    || heldEntity.method_5739(player) > Config.telekinesisRange * 1.6D) {
                safelyRestore(heldEntity);
                state.heldEntity = null;
            } else {
                steerHeld(player, heldEntity, level);
            }
        }
        return true;
    }

    private static boolean canGrab(class_3222 player, class_1297 entity) {
        if (entity == player || !entity.method_5805() || entity.method_31481()) return false;
        if (entity instanceof class_1657 && !Config.telekinesisGrabsPlayers) return false;
        // Only living entities, item entities and projectiles qualify, and other players only when
        // the config allows it.
        return entity instanceof class_1309 || entity instanceof class_1542 || entity instanceof class_1676;
    }

    private static void steerHeld(class_3222 player, class_1297 entity, class_3218 level) {
        class_243 eye = player.method_5836(1.0F);
        double dist = HOLD_DISTANCE.getOrDefault(player.method_5667(), Config.telekinesisHoldDistance);
        class_243 goal = eye.method_1019(player.method_5720().method_1021(dist));
        // Vector from the entity's mid-height point to the goal.
        class_243 motion = goal.method_1020(entity.method_73189().method_1031(0.0D, entity.method_17682() * 0.5D, 0.0D));
        double len = motion.method_1033();
        // Item entities within 0.8 of the goal are stopped in place instead of pushed, though they
        // stay held.
        if (entity instanceof class_1542 && len < 0.8D) {
            safelyRestore(entity);
            entity.method_18800(0.0D, 0.0D, 0.0D);
            return;
        }
        motion = motion.method_1021(Config.telekinesisHoldStrength);
        // Example: a 4-unit offset with strength 0.5 gives length 2.0, which is cut to 1.6 in the
        // same direction.
        if (motion.method_1033() > 1.6D) motion = motion.method_1029().method_1021(1.6D);
        // Players are never given method_5875(true), matching safelyRestore, which also skips
        // them.
        if (!(entity instanceof class_1657)) entity.method_5875(true);
        entity.method_18799(motion);
        entity.field_64356 = true;
        entity.field_6037 = true;
        entity.field_6017 = 0.0F;
        // Particles are spawned only when field_6012 is a multiple of 3, not on every tick.
        if (entity.field_6012 % 3 == 0) {
            level.method_14199(class_2398.field_11215, false, false, entity.method_23317(),
                    entity.method_23318() + entity.method_17682() * 0.5D, entity.method_23321(), 2, 0.2D, 0.2D, 0.2D, 0.01D);
        }
    }

    private static void releaseHeld(class_3222 player, class_3218 level, TkState state, boolean launch) {
        UUID target = state.heldEntity;
        // Cleared before the lookup so the state is empty whichever branch follows.
        state.heldEntity = null;
        if (target == null) return;
        class_1297 entity = level.method_73284(target);
        if (entity == null || !entity.method_5805() || entity.method_31481()) {
            safelyRestore(entity);
            return;
        }
        // Item entities are never launched, and targets beyond the launch range are dropped
        // instead.
        if (launch && !(entity instanceof class_1542) && entity.method_5739(player) <= Config.telekinesisLaunchRange) {
            launch(player, entity);
        } else {
            gentlyDrop(entity);
        }
    }

    private static void launch(class_3222 player, class_1297 entity) {
        safelyRestore(entity);
        class_243 look = player.method_5720().method_1029();
        double force = Config.telekinesisLaunchForce;
        entity.method_18799(look.method_1021(force).method_1031(0.0D, 0.2D, 0.0D));
        entity.field_64356 = true;
        entity.field_6037 = true;
        entity.field_6017 = entity instanceof class_1309 ? -64.0F : 0.0F;
        if (entity instanceof class_1676 proj) {
            proj.method_7432(player);
            // Projectiles get the player assigned through method_7432 and are also re-aimed along
            // the look vector with a speed of at least 1.
            proj.method_7485(look.field_1352, look.field_1351, look.field_1350, (float) Math.max(1.0D, force), 0.2F);
        } else if (entity instanceof class_1309 living) {
            // Damage is clamped to the range 0 to 6: a config value of 10 becomes 6, and zero or a
            // negative value skips the damage step.
            float damage = (float) Math.min(6.0D, Math.max(0.0D, Config.telekinesisLaunchDamage));
            if (damage <= 0f) return;
            float hp = living.method_6032();
            // field_6008 is reset just before powerHurt runs.
            living.field_6008 = 0;
            powerHurt(living, player.method_48923().method_48830(), damage);
            // Health never drops below what the launch damage alone would leave.
            float min = Math.max(0.0F, hp - damage);
            // Example: hp 20 and damage 6 give a floor of 14; if powerHurt left 10, health is
            // raised back to 14.
            if (living.method_6032() < min) living.method_6033(min);
        }
    }

    private static void gentlyDrop(class_1297 entity) {
        safelyRestore(entity);
        if (entity != null) {
            // A small downward velocity replaces whatever motion the steering had given it.
            entity.method_18800(0.0D, -0.05D, 0.0D);
            entity.field_64356 = true;
            entity.field_6037 = true;
            entity.field_6017 = 0.0F;
        }
    }

    private static void safelyRestore(class_1297 entity) {
        if (entity != null && !(entity instanceof class_1657)) entity.method_5875(false);
    }

    private static class_1297 raycastEntity(class_3222 player, class_3218 level, double range) {
        class_243 start = player.method_5836(1.0F);
        class_243 dir = player.method_5720().method_1029();
        class_243 end = start.method_1019(dir.method_1021(range));
        // Search box is the player's box stretched by the full range along the look direction,
        // then grown by 2 on every side.
        class_238 search = player.method_5829().method_18804(dir.method_1021(range)).method_1014(2.0D);
        class_1297 best = null;
        // Starts past the range so any intersection on the segment wins the first comparison.
        double bestDist = range + 1.0D;
        for (class_1297 entity : level.method_8333(player, search, e -> canGrab(player, e))) {
            // Each candidate's box is inflated by 0.35 before the segment test, and the nearest
            // intersection point picks the target.
            var hit = entity.method_5829().method_1014(0.35D).method_992(start, end);
            if (hit.isEmpty()) continue;
            double dist = start.method_1022(hit.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }
        return best;
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    @Override
    public void onRemoved(class_1309 living, class_5131 attributes, int amplifier) {
        super.onRemoved(living, attributes, amplifier);
        if (!(living instanceof class_3222 player)) return;
        if (!(living.method_73183() instanceof class_3218 level)) return;
        // Removed before release so no later tick can see or reuse this state.
        TkState state = STATES.remove(player.method_5667());
        if (state != null) releaseHeld(player, level, state, false);
        HOLD_DISTANCE.remove(player.method_5667());
    }

    private static final class TkState {
        private UUID heldEntity;
        /**
         * Far in the past so a new state does not count as held.
         */
        private long lastHeldTick = -100L;
        /**
         * Zero lets the first grab happen at once.
         */
        private long acquireCooldown;
    }
}
