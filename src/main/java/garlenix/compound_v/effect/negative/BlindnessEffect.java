/*
 * On each scheduled tick, adds a 200-tick vanilla status effect at level 0 with all three flags
 * false; 200 ticks outlasts the longest base gap of 80 ticks between calls.
 */
package garlenix.compound_v.effect.negative;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class BlindnessEffect extends BadCompoundVEffect {
    public BlindnessEffect(class_4081 category) {
        super(category);
    }
    @Override
    public boolean method_5572(class_1309 pLivingEntity, int pAmplifier) {
        super.method_5572(pLivingEntity, pAmplifier);
        pLivingEntity.method_6092(new class_1293(class_1294.field_5919, 200, 0, false, false, false));
        return true;
    }
}
