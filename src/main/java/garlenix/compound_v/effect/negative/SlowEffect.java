/*
 * Each scheduled tick adds three 200-tick status effects with flags false: the first two at this
 * effect's amplifier, the third fixed at level 0.
 */
package garlenix.compound_v.effect.negative;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public class SlowEffect extends BadCompoundVEffect {
    public SlowEffect(class_4081 category) {
        super(category);
    }
    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        super.method_5572(entity, amplifier);
        // The amplifier passes straight through, and amplifier 1 also shortens the inherited gap
        // between calls to 40 ticks.
        entity.method_6092(new class_1293(class_1294.field_5909, 200, amplifier, false, false, false));
        entity.method_6092(new class_1293(class_1294.field_5901, 200, amplifier, false, false, false));
        entity.method_6092(new class_1293(class_1294.field_5911, 200, 0, false, false, false));
        return true;
    }
}
