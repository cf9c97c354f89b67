/*
 * An active power class that applies nothing itself. When it is cleared or removed, it strips two
 * vanilla status effects from the entity.
 */
package garlenix.compound_v.effect;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

/** Super speed and water running come from CompatGameplay while this power is selected. */
public class SpeedsterEffect extends CompoundVEffect {

    public SpeedsterEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        // Both removals run on every clear, so each call removes both effects together.
        entity.method_6016(class_1294.field_5904);
        entity.method_6016(class_1294.field_5917);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        // Same cleanup as clearSecondaryEffects, run after the parent's removal logic.
        clearSecondaryEffects(entity);
    }
}
