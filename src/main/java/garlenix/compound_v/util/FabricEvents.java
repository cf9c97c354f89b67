package garlenix.compound_v.util;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.CompoundVEffect;

import java.util.ArrayList;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4081;

/** Per-entity hooks that CompatGameplay runs each server world tick. */
public final class FabricEvents {
    private FabricEvents() {}

    /** While powers are suppressed, each power drops the effects it keeps up. */
    public static void livingTick(class_1309 entity) {
        if (!CompoundVEffect.arePowersSuppressed(entity)) return;
        for (class_1293 inst : new ArrayList<>(entity.method_6026())) {
            if (inst.method_5579().comp_349() instanceof CompoundVEffect power) power.clearSecondaryEffects(entity);
        }
    }

    /** Mobs lose their Compound V powers while mob powers are disabled. */
    public static void mobPowerTick(class_1309 entity) {
        if (Config.enableMobPowers || entity instanceof class_1657) return;
        for (class_1293 inst : new ArrayList<>(entity.method_6026())) {
            if (inst.method_5579().comp_349() instanceof CompoundVEffect power && power.method_18792() != class_4081.field_18272) {
                entity.method_6016(inst.method_5579());
            }
        }
    }

    public static void onEffectRemoved(class_1309 entity, class_1293 inst) {
        if (inst.method_5579().comp_349() instanceof CompoundVEffect power) {
            power.onRemoved(entity, entity.method_6127(), inst.method_5578());
        }
    }
}
