/*
 * Counts down 200 calls per entity, with warnings that come faster and rise in pitch, then deals
 * 1000 damage and spawns a head-pop burst at the top of the entity. It follows the same fuse-map
 * pattern as the explosion effect: read the count with a default, warn, decrement, then either
 * store it or remove it and pop; onRemoved clears the entry.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.effect.HeadPopEffect;
import garlenix.compound_v.util.CompatGameplay;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class UncontrolledHeadPopEffect extends BadCompoundVEffect {

    /**
     * Maps each UUID to the calls remaining before the pop; the map is static, so all instances
     * share it.
     */
    private static final Map<UUID, Integer> countdown = new ConcurrentHashMap<>();

    private static final int FUSE_TICKS = 200; // 10 seconds

    public UncontrolledHeadPopEffect(class_4081 category) {
        super(category);
    }

    // Call every tick so the countdown works smoothly
    @Override
    public boolean method_5552(int pDuration, int pAmplifier) {
        return true;
    }

    @Override
    public boolean method_5572(class_1309 pLivingEntity, int pAmplifier) {
        if (!(pLivingEntity.method_73183() instanceof class_3218 server)) {
            return true;
        }

        UUID id = pLivingEntity.method_5667();
        int ticksLeft = countdown.getOrDefault(id, FUSE_TICKS);

        // Visual + audio warning leading up to the pop
        double hx = pLivingEntity.method_23317();
        double hy = pLivingEntity.method_23318() + pLivingEntity.method_17682(); // top of head
        double hz = pLivingEntity.method_23321();

        float progress = 1.0f - (ticksLeft / (float) FUSE_TICKS);

        // The gap is max(2, (int)(12 * ticksLeft/200)). At 200 it is 12 and 200 % 12 = 8, so no
        // warning. At 90, progress is 0.55 and the gap is 5, so it fires with 4 particles at pitch
        // 1.05. From 34 down, the gap is 2 and it fires on even counts.
        if (ticksLeft % Math.max(2, (int)(12 * (1.0f - progress))) == 0) {
            server.method_65096(
                    class_2398.field_11209,
                    hx, hy, hz,
                    1 + (int)(progress * 6),
                    0.2, 0.2, 0.2,
                    0.0
            );
            server.method_43128(
                    null,
                    hx, pLivingEntity.method_23318(), hz,
                    class_3417.field_14632,
                    class_3419.field_15251,
                    0.6f,
                    0.5f + progress
            );
        }

        ticksLeft--;

        if (ticksLeft <= 0) {
            // Execute the pop
            countdown.remove(id);
            // The pop happens on the 200th call, when the count read as 1 drops to 0; the entry is
            // removed first, so a new application restarts at 200.
            popHead(pLivingEntity, server, hx, hy, hz);
        } else {
            countdown.put(id, ticksLeft);
        }

        return true;
    }

    private void popHead(class_1309 entity, class_3218 server, double hx, double hy, double hz) {
        entity.field_6008 = 0;
        CompatGameplay.damage(
                entity,
                entity.method_48923().method_48831(),
                1000.0F
        );
        HeadPopEffect.spawnHeadPopBurst(server, hx, hy, hz, entity.method_23318(), true, entity.method_59922());
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        if (entity != null) {
            countdown.remove(entity.method_5667());
        }
    }
}
