/*
 * An active power that multiplies the damage reduction inherited from its parent by
 * Config.slimeDamageTaken. Clearing or removing it strips one vanilla status effect from the
 * entity.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

/** Elastic body: jump boost and landing bounce come from CompatGameplay and ClientKeyHandler. */
public class SlimeEffect extends CompoundVEffect {

    public SlimeEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    @Override
    public double getDamageReduction(int amplifier) {
        // Example: an inherited value of 0.5 with slimeDamageTaken 0.6 returns 0.3.
        return super.getDamageReduction(amplifier) * Config.slimeDamageTaken;
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        entity.method_6016(class_1294.field_5913);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        // Runs after super.onRemoved, so the parent's removal logic has finished before the extra
        // effect is stripped.
        clearSecondaryEffects(entity);
    }
}
