/*
 * Status effect that grants the second coming power. Each time it is applied, it runs the creative
 * flight and telekinesis effects and refreshes two short status effects. On a server level it also
 * runs passive healing, owned abilities and a particle trail. Healing keeps a per-entity
 * HealingState in a static concurrent map keyed by UUID, and both removal paths discard that entry
 * together with SecondComingFeature's own state.
 */
package garlenix.compound_v.secondcoming;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatDustParticle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

import org.joml.Vector3f;

public final class SecondComingEffect extends CompoundVEffect {
    /**
     * 400 ticks: healing waits this long after the last detected health drop.
     */
    private static final long HEAL_DELAY_TICKS = 20L * 20L;
    private static final Map<UUID, HealingState> HEALING = new ConcurrentHashMap<>();
    private static final CompatDustParticle GREEN_WISP = new CompatDustParticle(
            new Vector3f(0.12F, 1.0F, 0.28F), 0.75F);

    SecondComingEffect(class_4081 category) {
        super(category);
    }

    @Override public PowerType getPowerType() { return PowerType.ACTIVE; }
    @Override public PowerTier getPowerTier() { return PowerTier.D; }
    @Override public boolean canFly() { return true; }
    @Override public double getDamageReduction(int amplifier) { return 0.55; }
    @Override public double getStrengthMultiplier(int amplifier) { return 1.3; }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        // When powers are suppressed, nothing is refreshed, so the 40-tick effects below lapse
        // until powers return.
        if (arePowersSuppressed(entity)) return true;
        ((CompoundVEffect) EffectReg.CREATIVE_FLIGHT.get()).method_5572(entity, 0);
        SecondComingFeature.TELEKINESIS.method_5572(entity, 0);
        // The 40-tick durations are reapplied on every call, so these effects end soon after this
        // method stops running.
        entity.method_6092(new class_1293(class_1294.field_5927, 40, 0, false, false, false));
        entity.method_6092(new class_1293(class_1294.field_5904, 40, 2, false, false, false));
        if (entity.method_73183() instanceof class_3218 level) {
            tickPassiveHealing(entity, level.method_75260());
            if (entity instanceof class_3222 player) {
                SecondComingFeature.tickOwnedAbilities(player, level);
                // field_6012 % 2 limits the particles to every other tick, three at a time, and
                // only while field_7479 is set.
                if (player.method_31549().field_7479 && player.field_6012 % 2 == 0) {
                    level.method_14199(GREEN_WISP, false, false, player.method_23317(), player.method_23318() + 0.12,
                            player.method_23321(), 3, 0.24, 0.06, 0.24, 0.02);
                }
            }
        }
        return true;
    }

    @Override public boolean usesScroll(class_3222 player) { return SecondComingFeature.TELEKINESIS.usesScroll(player); }
    /**
     * The incoming amplifier is ignored, and 0 is passed instead.
     */
    @Override public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int amount) {
        SecondComingFeature.TELEKINESIS.scrollAdjust(player, 0, level, amount);
    }

    private static void tickPassiveHealing(class_1309 entity, long gameTime) {
        UUID id = entity.method_5667();
        float health = entity.method_6032();
        // A new entry uses the current time as its last damage tick, so a freshly tracked entity
        // waits the full delay before healing.
        HealingState state = HEALING.computeIfAbsent(id, ignored -> new HealingState(health, gameTime));
        // Any drop of more than 0.001 since the previous check resets the timer; rises do not.
        // Example: hit at tick 1000 with no further drops, the full heal runs at tick 1400.
        if (health + 0.001F < state.lastHealth) state.lastDamageTick = gameTime;
        state.lastHealth = health;
        if (health < entity.method_6063() && gameTime - state.lastDamageTick >= HEAL_DELAY_TICKS) {
            // Heals straight to maximum rather than gradually, and players also get food level and
            // saturation set to 20.
            entity.method_6033(entity.method_6063());
            if (entity instanceof class_1657 player) {
                player.method_7344().method_7580(20);
                player.method_7344().method_7581(20.0F);
            }
            // Recording the new maximum keeps the jump from being compared against the old low
            // value. The damage tick is left as it was, so later damage restarts the 400-tick
            // wait.
            state.lastHealth = entity.method_6063();
        }
    }

    /**
     * Undoes what method_5572 set up: the delegated flight, both timed effects, the healing state
     * and the feature state.
     */
    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        ((CompoundVEffect) EffectReg.CREATIVE_FLIGHT.get()).clearSecondaryEffects(entity);
        entity.method_6016(class_1294.field_5927);
        entity.method_6016(class_1294.field_5904);
        HEALING.remove(entity.method_5667());
        SecondComingFeature.clearFor(entity);
    }

    /**
     * Unlike clearSecondaryEffects, this leaves the two timed effects to expire on their own, and
     * it forwards the attributes to the flight effect with amplifier 0.
     */
    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        HEALING.remove(entity.method_5667());
        ((CompoundVEffect) EffectReg.CREATIVE_FLIGHT.get()).onRemoved(entity, attributes, 0);
        SecondComingFeature.clearFor(entity);
    }

    /**
     * Returns true for every duration and amplifier.
     */
    @Override public boolean method_5552(int duration, int amplifier) { return true; }

    /**
     * Mutable per-entity record, written only by tickPassiveHealing.
     */
    private static final class HealingState {
        private float lastHealth;
        private long lastDamageTick;

        private HealingState(float lastHealth, long lastDamageTick) {
            this.lastHealth = lastHealth;
            this.lastDamageTick = lastDamageTick;
        }
    }
}
