/*
 * Wraps entity, particle and item calls that differ between game versions in small static helpers,
 * and runs a per-world tick pass that drives power behaviour. At class load it resolves
 * FabricEvents hooks and Config fields by name through reflection, and raises several Spider
 * settings to floor values. compatibilityWorldTick visits each entity the level returns; for every
 * class_1309 it calls two reflected tick hooks, then passive power effects, slime bouncing and
 * removed-effect dispatch, in that order. Two UUID-keyed concurrent maps carry per-entity state
 * from one tick to the next: the last vertical velocity for bouncing and the previous effect list
 * for spotting removals.
 */
package garlenix.compound_v.util;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.effect.ForcefieldEffect;
import garlenix.compound_v.registry.EffectReg;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10124;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3486;
import net.minecraft.class_3730;
import net.minecraft.class_6880;
import net.minecraft.class_9381;

/**
 * Version-sensitive gameplay operations kept in one deliberately small compatibility surface.
 */
public final class CompatGameplay {
    /**
     * Snapshot of each entity's effect list from the previous pass; dispatchRemovedEffects
     * compares against it and drops the entry once the entity has no effects left.
     */
    private static final Map<UUID, Collection<class_1293>> PREVIOUS_EFFECTS = new ConcurrentHashMap<>();
    /**
     * Vertical velocity recorded on the previous pass for entities whose slime power is active; an
     * entry is removed as soon as the power stops being active.
     */
    private static final Map<UUID, Double> SLIME_PREVIOUS_Y = new ConcurrentHashMap<>();
    /**
     * Reflected hooks are invoked with a null receiver, so they must stay public static methods
     * with exactly these parameter types.
     */
    private static final Method LIVING_TICK;
    private static final Method MOB_POWER_TICK;
    private static final Method EFFECT_REMOVED;
    /**
     * Config fields reached by reflection; a renamed or removed field breaks class initialization
     * instead of failing later during a tick.
     */
    private static final Field LASER_VISUAL_MODE;
    private static final Object PARTICLE_LASER_MODE;
    private static final Field SLIME_BOUNCE_FACTOR;
    private static final Field SLIME_MAX_BOUNCE;
    private static final Field SLIME_MIN_IMPACT;
    /**
     * Built once here, before the static block runs, and originalDrink hands out this same
     * instance every time.
     */
    private static final class_10124 ORIGINAL_DRINK = buildOriginalDrink();

    static {
        try {
            // Any lookup failure in this block, including valueOf not finding PARTICLE, becomes
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            Class<?> eventsClass = Class.forName("garlenix.compound_v.util.FabricEvents");
            LIVING_TICK = eventsClass.getMethod("livingTick", class_1309.class);
            MOB_POWER_TICK = eventsClass.getMethod("mobPowerTick", class_1309.class);
            EFFECT_REMOVED = eventsClass.getMethod("onEffectRemoved", class_1309.class, class_1293.class);

            Class<?> configClass = Class.forName("garlenix.compound_v.Config");
            Class<?> laserModeClass = Class.forName("garlenix.compound_v.Config$LaserVisualMode");
            LASER_VISUAL_MODE = configClass.getField("laserVisualMode");
            @SuppressWarnings({"rawtypes", "unchecked"})
            Object particleMode = Enum.valueOf((Class<Enum>) laserModeClass.asSubclass(Enum.class), "PARTICLE");
            PARTICLE_LASER_MODE = particleMode;

            SLIME_BOUNCE_FACTOR = configClass.getField("slimeBounceFactor");
            SLIME_MAX_BOUNCE = configClass.getField("slimeMaxBounce");
            SLIME_MIN_IMPACT = configClass.getField("slimeBounceMinImpact");
            // Raise the Spider reel/climb settings to minimum floors.
            Config.spiderReelPull = Math.max(Config.spiderReelPull, 0.42);
            Config.spiderMobReelSpring = Math.max(Config.spiderMobReelSpring, 0.30);
            Config.spiderMobReelMaxSpeed = Math.max(Config.spiderMobReelMaxSpeed, 0.90);
            Config.spiderReelGroundLift = Math.max(Config.spiderReelGroundLift, 0.55);
            Config.spiderClimbSpeed = Math.max(Config.spiderClimbSpeed, 0.24);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private CompatGameplay() {
    }

    public static boolean damage(class_1309 entity, class_1282 source, float amount) {
        // Returns false and applies no damage when method_73183 is not a class_3218; the &&
        // short-circuits, so method_64397 is only reached with the pattern-bound level.
        return entity.method_73183() instanceof class_3218 level && entity.method_64397(level, source, amount);
    }

    public static class_1542 dropStack(class_1308 mob, class_1799 stack) {
        // Returns null under the same condition, so callers must null-check the result.
        return mob.method_73183() instanceof class_3218 level ? mob.method_5775(level, stack) : null;
    }

    public static boolean startRiding(class_1309 rider, class_1297 vehicle, boolean force) {
        return rider.method_5873(vehicle, force, true);
    }

    public static class_1297 create(class_1299<?> type, class_1937 world) {
        return type.method_5883(world, class_3730.field_16461);
    }

    public static boolean isOpaqueFullCube(class_2680 state, class_1922 world, class_2338 pos) {
        return state.method_26216();
    }

    // Runs the power hooks and compatibility passes for every living entity in the world.
    public static void compatibilityWorldTick(class_3218 level) {
        try {
            // Writes PARTICLE into Config.laserVisualMode on every pass, replacing whatever value
            // was loaded, before any hook runs.
            LASER_VISUAL_MODE.set(null, PARTICLE_LASER_MODE);
            for (class_1297 entity : level.method_27909()) {
                if (entity instanceof class_1309 living) {
                    // The hooks run first and dispatchRemovedEffects runs last, so removals are
                    // detected against the effect list as this pass's hooks left it.
                    LIVING_TICK.invoke(null, living);
                    MOB_POWER_TICK.invoke(null, living);
                    applyPassiveCompatibility(living, level);
                    applySlimeBounce(living);
                    dispatchRemovedEffects(living);
                }
            }
        } catch (ReflectiveOperationException e) {
            // An InvocationTargetException thrown by a hook also lands here and aborts the pass
            // for all remaining entities.
            throw new RuntimeException("Compound V compatibility tick failed", e);
        }
    }

    private static void applyPassiveCompatibility(class_1309 entity, class_3218 level) {
        // Skips every passive effect below; applySlimeBounce makes its own suppression check.
        if (CompoundVEffect.arePowersSuppressed(entity)) {
            return;
        }

        class_1293 speed = entity.method_6112(EffectReg.SPEEDSTER.entry());
        // Both effects are reapplied on every pass with a fixed length of 40, so they lapse soon
        // after the power is deselected. Example: speedLevel 1 with speedsterSpeedLevelsPerAmp 2
        // gives amplifiers 2+1*2=4 and 1+1=2.
        if (speed != null && C2SPackets.isPowerSelected(entity, EffectReg.SPEEDSTER.get())) {
            int speedLevel = speed.method_5578();
            entity.method_6092(new class_1293(class_1294.field_5904, 40, 2 + speedLevel * Config.speedsterSpeedLevelsPerAmp, false, false, false));
            entity.method_6092(new class_1293(class_1294.field_5917, 40, 1 + speedLevel, false, false, false));

            // Running fast across water keeps the speedster on the surface.
            class_243 velocity = entity.method_18798();
            double horizontalSpeedSq = velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350;
            // 0.04 is a squared threshold, so this needs a horizontal speed above 0.2; the
            // horizontal parts are kept and the vertical part is lifted to at least 0.1.
            if (entity.method_5799() && horizontalSpeedSq > 0.04) {
                entity.method_18800(velocity.field_1352, Math.max(velocity.field_1351, 0.1), velocity.field_1350);
                entity.field_64356 = true;
                entity.field_6017 = 0.0F;
            }
        }

        if (entity.method_6059(EffectReg.SLIME.entry()) && C2SPackets.isPowerSelected(entity, EffectReg.SLIME.get())) {
            // The length is at least 20 even if slimeJumpDuration is configured lower; field_6017
            // is cleared on every pass while the power is selected.
            entity.method_6092(new class_1293(class_1294.field_5913, Math.max(20, Config.slimeJumpDuration), Config.slimeJumpAmplifier, false, false, false));
            entity.field_6017 = 0.0F;
        }

        if (entity instanceof class_3222 player
                && player.method_6059(EffectReg.DEEP.entry())
                && C2SPackets.isPowerSelected(player, EffectReg.DEEP.get())
                && player.method_5765()
                && player.method_5854() instanceof class_1309 vehicle
                && (vehicle.method_5799() || vehicle.method_5777(class_3486.field_15517))) {
            // Steer a ridden mob in water along the player's look direction.
            class_243 lookVec = player.method_5720();
            // Forward input counts fully and sideways input at 0.55: forward 1 gives 1, pure
            // sideways 1 gives 0.55, and the sum is capped at 1.
            double forwardIntent = Math.min(1.0D, Math.abs(player.field_6250) + Math.abs(player.field_6212) * 0.55D);
            if (forwardIntent > 0.02D) {
                // The vertical look component is scaled by 0.72 before normalising, which softens
                // steering up or down.
                class_243 horizontal = new class_243(lookVec.field_1352, lookVec.field_1351 * 0.72D, lookVec.field_1350);
                if (horizontal.method_1027() > 0.0001D) {
                    // The push grows by 0.10 per amplifier and is capped at amplifier 2: amplifier
                    // 0 gives 0.72, 1 gives 0.82, 2 or more gives 0.92, then it is scaled by
                    // forwardIntent.
                    double push = (0.72D + Math.min(2, entity.method_6112(EffectReg.DEEP.entry()).method_5578()) * 0.10D) * forwardIntent;
                    class_243 target = horizontal.method_1029().method_1021(push);
                    class_243 current = vehicle.method_18798();
                    // Keeps 35% of the current velocity, moves 65% toward the target and adds 0.01
                    // upward; a current x of 0 and a target x of 0.92 give 0.598.
                    vehicle.method_18799(new class_243(
                            current.field_1352 * 0.35D + target.field_1352 * 0.65D,
                            current.field_1351 * 0.35D + target.field_1351 * 0.65D + 0.01D,
                            current.field_1350 * 0.35D + target.field_1350 * 0.65D));
                    vehicle.field_64356 = true;
                }
            }
            // Cleared even when there is no forward intent, as long as the riding conditions hold.
            player.field_6017 = 0.0F;
        }

        if (entity.method_6059(EffectReg.FORCEFIELD.entry())
                && C2SPackets.isPowerSelected(entity, EffectReg.FORCEFIELD.get())
                && ForcefieldEffect.isActive(entity.method_5667())
                && entity.field_6012 % 2 == 0) {
            // The ring sits 0.45 beyond the push radius with a floor of 1.35: a radius of 0.5
            // gives 1.35, and a radius of 2 gives 2.45.
            double pushDistance = Math.max(1.35D, Config.forcefieldPushRadius + 0.45D);
            double particleY = entity.method_23318() + entity.method_17682() * 0.5D;
            // Twenty points at 18-degree steps at half the entity's height; each even index adds a
            // second particle shifted by sin(2*angle)*distance*0.65, which gives ten extra
            // particles tracing a wave around the ring.
            for (int i = 0; i < 20; i++) {
                double angle = Math.PI * 2.0D * i / 20.0D;
                double x = entity.method_23317() + Math.cos(angle) * pushDistance;
                double z = entity.method_23321() + Math.sin(angle) * pushDistance;
                level.method_14199(class_2398.field_29644, false, false, x, particleY, z, 1, 0D, 0D, 0D, 0D);
                if ((i & 1) == 0) {
                    level.method_14199(class_2398.field_29644, false, false, x, particleY + Math.sin(angle * 2.0D) * pushDistance * 0.65D, z, 1, 0D, 0D, 0D, 0D);
                }
            }
        }
    }

    private static void applySlimeBounce(class_1309 entity) throws ReflectiveOperationException {
        UUID id = entity.method_5667();
        boolean slime = entity.method_6059(EffectReg.SLIME.entry())
                && C2SPackets.isPowerSelected(entity, EffectReg.SLIME.get())
                && !CompoundVEffect.arePowersSuppressed(entity);
        if (!slime) {
            // With the entry gone, the next active pass starts with previousY equal to currentY,
            // so no bounce can fire on that first pass.
            SLIME_PREVIOUS_Y.remove(id);
            return;
        }

        // Bounce on landing, using the vertical speed from the previous tick as the impact speed.
        double currentY = entity.method_18798().field_1351;
        // Example: previousY -0.8 with min impact 0.3, factor 0.75 and max 1.0 gives min(0.6, 1.0)
        // = 0.6, as long as method_24828 is true and method_5715 is false.
        double previousY = SLIME_PREVIOUS_Y.getOrDefault(id, currentY);
        if (entity.method_24828() && previousY < -SLIME_MIN_IMPACT.getDouble(null) && !entity.method_5715()) {
            double bounceY = Math.min(-previousY * SLIME_BOUNCE_FACTOR.getDouble(null), SLIME_MAX_BOUNCE.getDouble(null));
            // Bounces of 0.1 or less are ignored, and the current velocity is recorded instead.
            if (bounceY > 0.1D) {
                class_243 velocity = entity.method_18798();
                entity.method_18800(velocity.field_1352, bounceY, velocity.field_1350);
                entity.field_64356 = true;
                entity.field_6017 = 0.0F;
                // Records the positive bounce instead of the landing velocity, so the same landing
                // cannot pass the impact check again on the next pass.
                SLIME_PREVIOUS_Y.put(id, bounceY);
                return;
            }
        }
        SLIME_PREVIOUS_Y.put(id, currentY);
    }

    private static void dispatchRemovedEffects(class_1309 entity) throws ReflectiveOperationException {
        UUID id = entity.method_5667();
        Collection<class_1293> current = entity.method_6026();
        // Stores a copy, so later changes to the live collection cannot alter the snapshot; an
        // entity seen for the first time is only recorded.
        Collection<class_1293> previous = PREVIOUS_EFFECTS.put(id, new ArrayList<>(current));
        if (previous == null) {
            return;
        }
        for (class_1293 oldEffect : previous) {
            // Only method_5579 values are compared, so any other change to an effect does not
            // count as a removal.
            boolean persists = current.stream().anyMatch(effect -> Objects.equals(effect.method_5579(), oldEffect.method_5579()));
            if (!persists) {
                EFFECT_REMOVED.invoke(null, entity, oldEffect);
            }
        }
        if (current.isEmpty()) {
            // Once the list is empty the entry is dropped; the next effect that appears starts a
            // fresh snapshot without dispatching anything.
            PREVIOUS_EFFECTS.remove(id);
        }
    }

    public static class_2394 flashParticle() {
        return class_9381.method_58256(class_2398.field_17909, 0xFFFFFF);
    }

    public static class_10124 originalDrink() {
        return ORIGINAL_DRINK;
    }

    private static class_10124 buildOriginalDrink() {
        class_6880 drinkSound = class_6880.method_40223(class_3417.field_14565);
        // The same sound holder is passed to both method_62855 and method_62857.
        return class_10124.method_62850()
                .method_62852(1.6F)
                .method_62853(class_1839.field_8946)
                .method_62855(drinkSound)
                .method_62857(drinkSound)
                .method_62856(false)
                .method_62851();
    }

    // No-op: spawns nothing and reports zero particles.
    public static int suppressParticles(class_3218 level, class_2394 particle, double x, double y, double z,
                                        int count, double xSpeed, double ySpeed, double zSpeed, double speed) {
        return 0;
    }
}
