/*
 * A negative effect that runs every tick. It gives every non-spectator entity within a radius a
 * fixed nudge toward the affected entity's mid-height, except creative-mode players and entities
 * closer than one block.
 */
package garlenix.compound_v.effect.negative;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4081;

public class MagnetismEffect extends BadCompoundVEffect {
    public MagnetismEffect(class_4081 category) {
        super(category);
    }

    // Pull every tick so the attraction is smooth
    @Override
    public boolean method_5552(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        super.method_5572(entity, amplifier);
        // Example: amplifier 0 gives a radius of 8, and amplifier 2 gives 12.
        double radius = 8.0D + 2.0D * amplifier;
        class_243 center = entity.method_73189().method_1031(0.0D, entity.method_17682() * 0.5D, 0.0D);
        // The search box is the entity's bounding box grown by radius in every direction. The
        // distance check below trims it to a sphere around center.
        for (class_1297 other : entity.method_73183().method_8333(entity, entity.method_5829().method_1014(radius), e -> !e.method_7325())) {
            if (other instanceof class_1657 player && player.method_31549().field_7477) continue;
            class_243 pull = center.method_1020(other.method_73189());
            double dist = pull.method_1033();
            // Entities more than radius from center are skipped, and so are those within one
            // block, which would otherwise be pushed around at the centre.
            if (dist > radius || dist < 1.0D) continue;
            // pull scaled by 0.08 / dist always has length 0.08. Example: at dist 4, the 4-long
            // vector times 0.02 is 0.08, so the nudge per tick is the same at any distance.
            other.method_18799(other.method_18798().method_1019(pull.method_1021(0.08D / dist)));
            other.field_6037 = true;
        }
        return true;
    }
}
