/*
 * Base for the negative effects: its per-tick hook does nothing, and it runs on a schedule that
 * tightens as the amplifier rises.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.effect.CompoundVEffect;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public class BadCompoundVEffect extends CompoundVEffect {
    public BadCompoundVEffect(class_4081 category) {
        super(category);
    }
    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        return true;
    }

    @Override
    public void activate(class_3222 pPlayer, int pAmplifier, class_3218 pServerLevel) {

    }

    @Override
    public boolean method_5552(int pDuration, int pAmplifier) {
        // Amplifier 0, 1 and 2 give intervals of 80, 40 and 20 ticks; from amplifier 7 the shift
        // gives 0, so the else branch fires on every call.
        int interval = 80 >> pAmplifier;
        if (interval > 0) {
            return pDuration % interval == 0;
        } else {
            return true;
        }
    }
}
