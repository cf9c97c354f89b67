/*
 * A negative effect that, on the server only, sets the entity to a random scale at random
 * intervals and resets it to 1.0 when the effect ends. A static map keyed by UUID, shared by all
 * affected entities, holds the ticks left until the next change. A missing entry counts as 0, so
 * the first server tick resizes straight away.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.Config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;
import net.minecraft.class_5819;

public class UncontrolledSizeEffect extends BadCompoundVEffect {

    /**
     * Ticks left per entity UUID. It is rewritten on every server tick and removed in onRemoved.
     */
    private static final Map<UUID, Integer> countdown = new ConcurrentHashMap<>();

    public UncontrolledSizeEffect(class_4081 category) {
        super(category);
    }

    @Override
    public boolean method_5552(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        // Client copies return early, so the random rolls, particles and countdown happen only on
        // the server.
        if (!(entity.method_73183() instanceof class_3218 server)) {
            return true;
        }
        UUID id = entity.method_5667();
        class_5819 random = entity.method_59922();
        // Example: a stored 1 becomes 0 and triggers a resize. A missing entry becomes -1 and also
        // triggers one.
        int ticksLeft = countdown.getOrDefault(id, 0) - 1;
        if (ticksLeft <= 0) {
            // A uniform pick between min and max, since the float roll is in [0, 1). Example: min
            // 0.5, max 2.0 and roll 0.4 give 0.5 + 0.4 * 1.5 = 1.1.
            double scale = Config.uncontrolledSizeMinScale
                    + random.method_43057() * (Config.uncontrolledSizeMaxScale - Config.uncontrolledSizeMinScale);
            setScale(entity, scale);
            // Twelve particles burst at the entity's mid-height each time the scale changes.
            server.method_14199(class_2398.field_11204, false, false, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5, entity.method_23321(), 12, 0.4, 0.4, 0.4, 0.02);
            int min = Config.uncontrolledSizeIntervalMinTicks;
            // The bound is max - min + 1, so the interval runs from min to max inclusive. Example:
            // min 40 and max 100 give bound 61 and 40 to 100 ticks. Math.max(1, ...) keeps the
            // bound positive when max < min, which makes the interval exactly min.
            ticksLeft = min + random.method_43048(Math.max(1, Config.uncontrolledSizeIntervalMaxTicks - min + 1));
        }
        countdown.put(id, ticksLeft);
        return true;
    }

    /**
     * Same logic as SizeControlEffect.setScale: it writes the scale into the attribute and skips
     * entities without it.
     */
    private static void setScale(class_1309 entity, double scale) {
        class_1324 attribute = entity.method_5996(class_5134.field_47760);
        if (attribute != null) {
            attribute.method_6192(scale);
        }
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        if (entity != null) {
            countdown.remove(entity.method_5667());
            // Always resets to 1.0 on removal, whatever scale was rolled last.
            setScale(entity, 1.0);
        }
    }
}
