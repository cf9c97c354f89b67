/*
 * Each scheduled tick adds a 200-tick status effect at level 2, then reads the height from
 * method_24515().method_10264(); climbing past set heights costs health and then ends this effect.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.CompatGameplay;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class FloatingEffect extends BadCompoundVEffect {
    public FloatingEffect(class_4081 category) {
        super(category);
    }
    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        super.method_5572(entity, amplifier);
        entity.method_6092(new class_1293(class_1294.field_5902, 200, 2, false, false, false));

        // The test is strict: at 750 there is no damage, and at 751 the entity takes 2.0 damage on
        // every scheduled call.
        if(entity.method_24515().method_10264() > 750) {
            CompatGameplay.damage(entity, entity.method_48923().method_48829(), 2.0F);
        }
        // Above 1000 the 750 check has already dealt its damage in the same call, just before
        // removal.
        if(entity.method_24515().method_10264() > 1000)
        {
            entity.method_6016(EffectReg.FLOATING.entry());
        }
        return true;
    }
}
