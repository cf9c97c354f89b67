/*
 * Registers four drinkable vials and decides what drinking one does. On the server, each Vial
 * passes its kind to drink. Anti-V strips every Compound V effect. Compound V and Temp V first
 * roll a failure chance and may apply a weighted failure effect. Otherwise a weighted power is
 * picked, and it is added alongside current powers only when multi-powers are on and the cap is
 * not reached. V1 never fails and applies its power at max level using separate weights. Weights
 * are read from Config through suppliers at pick time, so config changes take effect without
 * re-registering.
 */
package garlenix.compound_v.registry;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.CompoundVEffectGiver;
import garlenix.compound_v.util.RegistryObject;

import java.util.ArrayList;
import java.util.function.IntSupplier;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** The four vials: Compound V, Temp V, V1 and Anti-V. */
public final class ItemReg {
    private ItemReg() {}

    /**
     * Kind codes stored in each Vial. TOP is the code for V1.
     */
    private static final int COMPOUND = 0, TEMP = 1, TOP = 2, ANTI = 3;

    public static final RegistryObject<class_1792> COMPOUND_V = reg("compound_v", COMPOUND);
    public static final RegistryObject<class_1792> TEMP_V = reg("temp_v", TEMP);
    public static final RegistryObject<class_1792> V1 = reg("v1", TOP);
    public static final RegistryObject<class_1792> ANTI_V = reg("anti_v", ANTI);

    /** A power or failure effect with its number of levels and its weights (regular or failure, V1). */
    private record Pick(RegistryObject<class_1291> effect, int levels, IntSupplier weight, IntSupplier v1Weight) {}

    /**
     * levels is passed to CompoundVEffectGiver with the effect. The order of this array only
     * decides which slice of the roll each entry gets.
     */
    private static final Pick[] POWERS = {
            new Pick(EffectReg.DEEP, 3, () -> Config.weightWater, () -> Config.v1WeightDeep),
            new Pick(EffectReg.NIGHT_VISION, 1, () -> Config.weightNightVision, () -> Config.v1WeightNightVision),
            new Pick(EffectReg.PETRIFYING_GAZE, 2, () -> Config.weightPetrifyingGaze, () -> Config.v1WeightPetrifyingGaze),
            new Pick(EffectReg.TELEKINESIS, 3, () -> Config.weightTelekinesis, () -> Config.v1WeightTelekinesis),
            new Pick(EffectReg.SPEEDSTER, 3, () -> Config.weightSpeedster, () -> Config.v1WeightSpeedster),
            new Pick(EffectReg.SLIME, 2, () -> Config.weightSlime, () -> Config.v1WeightSlime),
            new Pick(EffectReg.SPIDER, 2, () -> Config.weightSpider, () -> Config.v1WeightSpider),
            new Pick(EffectReg.FORCEFIELD, 3, () -> Config.weightForcefield, () -> Config.v1WeightForcefield),
            new Pick(EffectReg.LASER_EYES_BASIC, 3, () -> Config.weightLaserEyesBasic, () -> Config.v1WeightLaserBasic),
            new Pick(EffectReg.LASER_EYES_ADVANCED, 3, () -> Config.weightLaserEyesAdvanced, () -> Config.v1WeightLaserAdvanced),
            new Pick(EffectReg.MIMIC, 1, () -> Config.weightMimic, () -> Config.v1WeightMimic),
            new Pick(EffectReg.SIZE_CONTROL_ADVANCED, 2, () -> Config.weightSizeControlAdvanced, () -> Config.v1WeightSizeControl),
            new Pick(EffectReg.CREATIVE_FLIGHT, 1, () -> Config.weightCreativeFlight, () -> Config.v1WeightCreativeFlight)
    };

    /**
     * Failures have a null V1 weight. drink calls pick on this table only with v1 set to false, so
     * the null supplier is never read.
     */
    private static final Pick[] FAILURES = {
            new Pick(EffectReg.SLOWNESS, 2, () -> Config.weightFailSlowness, null),
            new Pick(EffectReg.FLOATING, 1, () -> Config.weightFailFloating, null),
            new Pick(EffectReg.UNCONTROLLED_TELEPORT, 1, () -> Config.weightFailUncontrolledTeleport, null),
            new Pick(EffectReg.BLINDNESS, 1, () -> Config.weightFailBlindness, null),
            new Pick(EffectReg.MAGNETISM, 1, () -> Config.weightFailMagnetism, null),
            new Pick(EffectReg.UNCONTROLLED_HEAD_POP, 1, () -> Config.weightHeadPopFailure, null),
            new Pick(EffectReg.UNCONTROLLED_EXPLOSION, 1, () -> Config.weightUncontrolledExplosion, null),
            new Pick(EffectReg.WITHER, 1, () -> Config.weightWither, null),
            new Pick(EffectReg.UNCONTROLLED_SIZE, 1, () -> Config.weightUncontrolledSize, null)
    };

    private static RegistryObject<class_1792> reg(String path, int kind) {
        class_2960 id = class_2960.method_60655("compound_v", path);
        class_1792.class_1793 settings = new class_1792.class_1793()
                .method_63686(class_5321.method_29179(class_7924.field_41197, id))
                .method_62833(new class_4174.class_4175().method_19240().method_19242(), CompatGameplay.originalDrink())
                .method_7889(1);
        // Only V1 gets a different rarity.
        if (kind == TOP) settings = settings.method_7894(class_1814.field_8904);
        return RegistryObject.of(class_2378.method_10230(class_7923.field_41178, id, new Vial(settings, kind)));
    }

    /** Loads this class, which registers the vials. */
    public static void register() {
    }

    static final class Vial extends class_1792 {
        private final int kind;

        Vial(class_1792.class_1793 settings, int kind) {
            super(settings);
            this.kind = kind;
        }

        @Override
        public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
            super.method_7861(stack, world, user);
            // Effects are applied only when the world is not a client world. The parent method
            // runs first on both sides.
            if (!world.method_8608()) drink(kind, user, world.method_8409());
            // A creative-mode player keeps the vial. Everyone else is left with an empty stack.
            return user instanceof class_1657 player && player.method_31549().field_7477 ? stack : class_1799.field_8037;
        }
    }

    static void drink(int kind, class_1309 user, class_5819 random) {
        if (kind == ANTI) {
            clearPowers(user, true);
            return;
        }
        boolean temp = kind == TEMP;
        // V1 skips this roll entirely. Example: with a failure chance of 0.2, a roll of 0.15 gives
        // a failure. A failure then returns without touching existing powers.
        if (kind != TOP && random.method_43058() < (temp ? Config.tempVBadOutcomeChance : Config.badOutcomeChance)) {
            Pick fail = pick(FAILURES, user, random, false, false);
            // The second argument is true for Compound V and false for Temp V.
            if (fail != null) new CompoundVEffectGiver(fail.effect().get(), fail.levels()).apply(user, !temp);
            return;
        }
        boolean multi = temp ? Config.tempVEnableMultiPowers : Config.enableMultiPowers;
        int max = temp ? Config.tempVMultiPowerMaxCount : Config.multiPowerMaxCount;
        // Example: with multi-powers on and a max of 2, an entity with one power keeps it and
        // gains another. With two powers, keep is false and the old powers are cleared.
        boolean keep = multi && powerCount(user) < max;
        // Owned powers are skipped only when old powers stay, so a replacement roll can land on
        // the power the entity already has.
        Pick power = pick(POWERS, user, random, kind == TOP, keep);
        // A null pick means every candidate weight is 0. The entity keeps its current powers,
        // because clearing happens only after a successful pick.
        if (power == null) return;
        if (!keep) clearPowers(user, false);
        CompoundVEffectGiver giver = new CompoundVEffectGiver(power.effect().get(), power.levels());
        if (kind == TOP) giver.applyMaxLevel(user);
        else giver.apply(user, !temp);
    }

    /** Weighted pick; powers the entity already has are skipped when its old powers stay. */
    private static Pick pick(Pick[] table, class_1309 user, class_5819 random, boolean v1, boolean skipOwned) {
        int total = 0;
        int[] weights = new int[table.length];
        for (int i = 0; i < table.length; i++) {
            boolean owned = skipOwned && user.method_6059(table[i].effect().entry());
            // Negative config weights count as 0, so they can neither be picked nor shrink the
            // total.
            weights[i] = owned ? 0 : Math.max(0, (v1 ? table[i].v1Weight() : table[i].weight()).getAsInt());
            total += weights[i];
        }
        // With nothing to pick from, null is returned and nextInt is never called with a zero
        // bound.
        if (total <= 0) return null;
        // Example: weights 5, 0 and 3 give a total of 8. A roll of 6 goes 1, then 1, then -2, so
        // the third entry is picked. A roll of 4 picks the first. A zero-weight entry never makes
        // roll negative, so it can never be chosen.
        int roll = random.method_43048(total);
        for (int i = 0; i < table.length; i++) {
            roll -= weights[i];
            if (roll < 0) return table[i];
        }
        return null;
    }

    private static boolean isPower(class_1293 inst) {
        // Any CompoundVEffect whose category is not BAD counts as a power, whichever table it came
        // from.
        return inst.method_5579().comp_349() instanceof CompoundVEffect e && e.method_18792() != class_4081.field_18272;
    }

    private static int powerCount(class_1309 user) {
        // Counts the effect instances the entity currently has, using the same power test as
        // clearPowers.
        return (int) user.method_6026().stream().filter(ItemReg::isPower).count();
    }

    /** Removes the entity's Compound V powers, and with all also its failure effects. */
    static void clearPowers(class_1309 user, boolean all) {
        // Iterates over a copy, so removing effects does not change the collection being walked.
        for (class_1293 inst : new ArrayList<>(user.method_6026())) {
            // With all set to true, every CompoundVEffect is removed, failures included. With
            // false, only effects that pass isPower are removed.
            if (all ? inst.method_5579().comp_349() instanceof CompoundVEffect : isPower(inst)) user.method_6016(inst.method_5579());
        }
    }
}
