/*
 * Base class of every Compound V power: it gives subclasses empty key hooks to override and combat
 * stats taken from a power tier. getPowerTier finds the tier through a Config field named after
 * the effect's registry path, and the damage and strength getters turn that tier's row into
 * numbers for an amplifier. powerHurt combines the attacker's strongest multiplier with the
 * target's lowest damage fraction. The game's tick callback is forwarded to a two-argument
 * method_5572, and ticking is requested on every tick.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatGameplay;

import java.util.Locale;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_7923;

/** Base of every Compound V power: key hooks, power tier stats and the mod's own tick. */
public class CompoundVEffect extends class_1291 {
    public enum PowerType { ACTIVE, PASSIVE }

    /** Columns: damageReduction, damageReductionPerLevel, strengthMultiplier, strengthPerLevel,
     *  knockbackReduction, knockbackPerLevel, knockbackDealt, knockbackDealtPerLevel. */
    public enum PowerTier {
        /**
         * Each stat has a base value and a change per amplifier level, and lower tiers take more
         * damage and deal less. For example, SP takes 0.15 of power damage at amplifier 0, while D
         * takes 0.80.
         */
        SP(0.15, -0.03, 3.0, 0.75, 0.15, -0.03, 2.5, 0.5),
        S(0.30, -0.05, 2.0, 0.5, 0.30, -0.05, 2.0, 0.3),
        A(0.40, -0.04, 1.75, 0.35, 0.40, -0.04, 1.75, 0.2),
        B(0.50, -0.03, 1.5, 0.25, 0.50, -0.03, 1.5, 0.15),
        C(0.65, -0.02, 1.25, 0.15, 0.65, -0.02, 1.25, 0.10),
        D(0.80, -0.01, 1.1, 0.05, 0.80, -0.01, 1.1, 0.05);

        private final double[] defaults;

        PowerTier(double... defaults) {
            this.defaults = defaults;
        }

        /** The stat in column col, from Config.tierStatOverrides when set there. */
        public double stat(int col) {
            // The override key is the tier's position plus the column, e.g. "1:2" for the strength
            // multiplier of S; with no override, a column outside 0 to 7 throws.
            Double override = Config.tierStatOverrides.get(ordinal() + ":" + col);
            return override != null ? override : defaults[col];
        }
    }

    public CompoundVEffect(class_4081 category) {
        super(category);
    }

    public PowerType getPowerType() {
        return PowerType.PASSIVE;
    }

    public PowerTier getPowerTier() {
        class_2960 id = class_7923.field_41174.method_10221(this);
        if (id != null) {
            String path = id.method_12832().toUpperCase(Locale.ROOT);
            try {
                // A path such as laser_eyes is read from the static field TIER_LASER_EYES, and
                // size_control_advanced shares TIER_SIZE_CONTROL. A missing field, a value that is
                // not a String, a blank string or an unknown tier name all fall through to the
                // default tier.
                Object tier = Config.class.getField(path.equals("SIZE_CONTROL_ADVANCED") ? "TIER_SIZE_CONTROL" : "TIER_" + path).get(null);
                if (tier instanceof String s && !s.isBlank()) return PowerTier.valueOf(s.trim().toUpperCase(Locale.ROOT));
            } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
                // no tier of its own (or not a tier name): the default tier applies
            }
        }
        return Config.defaultPowerTier;
    }

    /** Fraction of incoming power damage that is taken. */
    public double getDamageReduction(int amp) {
        PowerTier tier = getPowerTier();
        // The 0.05 floor always keeps at least 5% of damage. S at amplifier 2 gives 0.30 − 0.10 =
        // 0.20, while SP at amplifier 4 gives 0.15 − 0.12 = 0.03, which is raised to 0.05.
        return Math.max(0.05, tier.stat(0) + tier.stat(1) * amp);
    }

    public double getStrengthMultiplier(int amp) {
        PowerTier tier = getPowerTier();
        // The result is never below 1.0; for example, B at amplifier 2 gives 1.5 + 0.5 = 2.0.
        return Math.max(1.0, tier.stat(2) + tier.stat(3) * amp);
    }

    public boolean canFly() {
        return false;
    }

    public void activate(class_3222 player, int amp, class_3218 level) {
    }

    public void holdActivate(class_3222 player, int amp, class_3218 level) {
    }

    public void onRelease(class_3222 player, int amp, class_3218 level) {
    }

    public void scrollAdjust(class_3222 player, int amp, class_3218 level, int amount) {
    }

    public boolean usesScroll(class_3222 player) {
        return false;
    }

    public void clearSecondaryEffects(class_1309 entity) {
    }

    public void onRemoved(class_1309 entity, class_5131 attributes, int amp) {
    }

    /** The mod's own per-tick hook. */
    public boolean method_5572(class_1309 entity, int amp) {
        return true;
    }

    /** Powers tick every tick. */
    @Override
    public boolean method_5552(int duration, int amp) {
        return true;
    }

    @Override
    public boolean method_5572(class_3218 world, class_1309 entity, int amp) {
        return method_5572(entity, amp);
    }

    public static boolean arePowersSuppressed(class_1309 entity) {
        return entity != null && entity.method_6059(EffectReg.NULLIFIED.entry());
    }

    /** Damage from a power: scaled by the attacker's strongest power and the target's best power defence. */
    public static boolean powerHurt(class_1309 target, class_1282 source, float amount) {
        double strength = 1.0, reduction = 1.0;
        // Only a living attacker that is not suppressed scales the damage. Because strength and
        // reduction start at 1.0, the amount is unchanged when no power applies.
        if (source.method_5529() instanceof class_1309 attacker && !arePowersSuppressed(attacker)) {
            for (class_1293 inst : attacker.method_6026())
                if (isPower(inst)) strength = Math.max(strength, ((CompoundVEffect) inst.method_5579().comp_349()).getStrengthMultiplier(inst.method_5578()));
        }
        if (!arePowersSuppressed(target)) {
            for (class_1293 inst : target.method_6026())
                if (isPower(inst)) reduction = Math.min(reduction, ((CompoundVEffect) inst.method_5579().comp_349()).getDamageReduction(inst.method_5578()));
        }
        // Example: an attacker with strength 2.0 hits a target whose best fraction is 0.40, so 10
        // damage becomes 8.
        return CompatGameplay.damage(target, source, (float) (amount * strength * reduction));
    }

    private static boolean isPower(class_1293 inst) {
        // Effects in category field_18272 are not counted, so they add neither strength nor
        // defence.
        return inst.method_5579().comp_349() instanceof CompoundVEffect e && e.method_18792() != class_4081.field_18272;
    }
}
