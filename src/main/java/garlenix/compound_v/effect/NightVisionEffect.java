/*
 * Makes an ACTIVE-type CompoundVEffect whose method_5572 reapplies a class_1294.field_5925
 * instance (duration 400, amplifier 0) to its holder unless powers are suppressed, and whose
 * activate gives each living entity within 32 of the player's block position a
 * class_1294.field_5912 instance with duration 600.
 */
package garlenix.compound_v.effect;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public class NightVisionEffect extends CompoundVEffect {

    public NightVisionEffect(class_4081 type) {
        super(type);
    }
    public CompoundVEffect.PowerType getPowerType() {
        return CompoundVEffect.PowerType.ACTIVE;
    }

    public boolean method_5572(class_1309 entity, int amp) {
        super.method_5572(entity, amp);
        if (!arePowersSuppressed(entity)) {
            entity.method_6092(new class_1293(class_1294.field_5925, 400, 0, false, false, false));
        }
        // Returns true whether or not powers are suppressed.
        return true;
    }

    @Override
    public void activate(class_3222 player, int amp, class_3218 level) {
        super.activate(player, amp, level);

        class_2338 pos = player.method_24515();
        // The box reaches 48 from the block position on each axis and only pre-selects candidates;
        // the 32.0 check below drops the rest, such as an entity 40 away along one axis.
        class_238 aabb = new class_238(pos).method_1014(48.0);
        List<class_1309> nearbyLivingEntities = level.method_18467(class_1309.class, aabb);

        // When method_8608 returns true, no entity receives the effect.
        if (!level.method_8608()) {
            for (class_1309 e : nearbyLivingEntities) {
                if (e.method_5805() && !e.method_31481() && pos.method_19769(e.method_73189(), 32.0)) {
                    e.method_6092(new class_1293(class_1294.field_5912, 600, 0, false, false, false));
                }
            }
        }
    }
}
