/*
 * Every 20 ticks of remaining duration, whatever the amplifier, adds a 60-tick status effect when
 * method_8608 is false. The effect's level comes from Config.witherAmplifier, not from this
 * effect's amplifier.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.Config;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class WitherEffect extends BadCompoundVEffect {
    public WitherEffect(class_4081 category) {
        super(category);
    }

    @Override
    public boolean method_5552(int pDuration, int pAmplifier) {
        // Applies once per second
        return (pDuration % 20) == 0;
    }

    @Override
    public boolean method_5572(class_1309 pLivingEntity, int pAmplifier) {
        if (!pLivingEntity.method_73183().method_8608()) {
            // Negative config values clamp to 0, and 60 ticks outlasts the 20-tick gap between
            // calls.
            int amp = Math.max(0, Config.witherAmplifier);
            pLivingEntity.method_6092(new class_1293(class_1294.field_5920, 60, amp, false, true, true));
        }
        return true;
    }
}
