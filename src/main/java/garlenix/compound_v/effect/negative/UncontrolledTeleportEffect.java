/*
 * Each scheduled tick has a small chance to move the entity to a random nearby spot when its level
 * is a class_3218. It tries up to 16 targets and stops at the first that method_6082 accepts; a
 * success emits a game event at the start position and plays a sound at both ends.
 */
package garlenix.compound_v.effect.negative;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4081;
import net.minecraft.class_5712;

public class UncontrolledTeleportEffect extends BadCompoundVEffect {
    public UncontrolledTeleportEffect(class_4081 pCategory){
        super(pCategory);
    }
    @Override
    public boolean method_5572(class_1309 pLivingEntity, int pAmplifier) {
        super.method_5572(pLivingEntity, pAmplifier);
        class_1937 level = pLivingEntity.method_73183();
        if(!(level instanceof class_3218))
            return true;
        // The roll happens only on ticks the inherited gate allows, for example every 80 ticks at
        // amplifier 0.
        if(pLivingEntity.method_59922().method_43057() < 0.015) {
            double oldX = pLivingEntity.method_23317();
            double oldY = pLivingEntity.method_23318();
            double oldZ = pLivingEntity.method_23321();

            for(int i = 0; i < 16; ++i) {
                // For a draw in 0..1, subtracting 0.5 and multiplying by 32 gives an offset of up
                // to 16 blocks either way.
                double targetX = pLivingEntity.method_23317() + (pLivingEntity.method_59922().method_43057() - 0.5D) * 32.0D;
                // The vertical offset is method_43048(16) minus 8, clamped into [method_31607(),
                // method_31607() + method_32819() - 1]; a result of 0 gives -8.
                double targetY = class_3532.method_15350(pLivingEntity.method_23318() + (pLivingEntity.method_59922().method_43048(16) - 8), level.method_31607(), level.method_31607() + ((class_3218) level).method_32819() - 1);
                double targetZ = pLivingEntity.method_23321() + (pLivingEntity.method_59922().method_43057() - 0.5D) * 32.0D;
                // The entity is detached through method_5848 before each attempt whenever
                // method_5765 reports true.
                if (pLivingEntity.method_5765()) {
                    pLivingEntity.method_5848();
                }

                class_243 startPos = pLivingEntity.method_73189();
                if (pLivingEntity.method_6082(targetX, targetY, targetZ, true)) {
                    level.method_32888(class_5712.field_39446, startPos, class_5712.class_7397.method_43285(pLivingEntity));
                    class_3414 sound = class_3417.field_14879;
                    // oldX, oldY and oldZ were captured before the loop, so this sound plays where
                    // the entity started.
                    level.method_43128(null, oldX, oldY, oldZ, sound, class_3419.field_15254, 1.0F, 1.0F);
                    pLivingEntity.method_73183().method_43128(null, pLivingEntity.method_23317(), pLivingEntity.method_23318(), pLivingEntity.method_23321(), sound, pLivingEntity.method_5634(), 1.0F, 1.0F);
                    return true;
                }
            }
        }
        return true;
    }
    @Override
    public void activate(class_3222 pPlayer, int pAmplifier, class_3218 pServerLevel) {
        super.activate(pPlayer, pAmplifier, pServerLevel);
    }
}
