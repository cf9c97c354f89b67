/*
 * Counts down a per-entity fuse and then blows the entity up. The static fuse map, keyed by UUID,
 * is shared by every instance; each call reads the count (default 60), may emit warning particles
 * and sound, decrements it, and then either stores it or removes it and calls detonate. onRemoved
 * drops the entry, so a later application starts the full fuse again.
 */
package garlenix.compound_v.effect.negative;

import garlenix.compound_v.Config;
import garlenix.compound_v.util.CompatGameplay;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class UncontrolledExplosionEffect extends BadCompoundVEffect {

    // UUID -> remaining ticks until detonation
    private static final Map<UUID, Integer> fuse = new ConcurrentHashMap<>();

    // 3 seconds = 60 ticks
    private static final int FUSE_TICKS = 60;

    public UncontrolledExplosionEffect(class_4081 category) {
        super(category);
    }

    // Run every tick (so we can count down)
    @Override
    public boolean method_5552(int duration, int amplifier) {
        // Overriding the base schedule makes the fuse a fixed 60 calls whatever the amplifier.
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        // When the level from method_73183 is not a class_3218, nothing happens and the count does
        // not advance.
        if (entity.method_73183() instanceof class_3218 server) {
            UUID id = entity.method_5667();

            int ticksLeft = fuse.getOrDefault(id, FUSE_TICKS);
            float progress = 1.0F - (ticksLeft / (float) FUSE_TICKS);
            // The warning gap shrinks with the count. At ticksLeft 60 the rate is 8 and 60 % 8 =
            // 4, so no warning. At 24, progress is 0.6 and the rate is 3, so it fires with 3 of
            // the second particle at pitch 1.4. Below 8 the rate floors at 1 and fires on every
            // call.
            int rate = Math.max(1, (int)(8 * (1.0F - progress)));

            if (ticksLeft % rate == 0) {

                server.method_65096(
                        class_2398.field_11251,
                        entity.method_23317(),
                        entity.method_23318() + entity.method_17682() * 0.7,
                        entity.method_23321(),
                        2,        // fixed small amount
                        0.2, 0.3, 0.2,
                        0.01
                );

                // Visible warning particles, growing with progress
                server.method_65096(
                        class_2398.field_11205,
                        entity.method_23317(),
                        entity.method_23318() + entity.method_17682(),
                        entity.method_23321(),
                        1 + (int)(progress * 4),
                        0.2, 0.2, 0.2,
                        0.05
                );

                server.method_43128(
                        null,
                        entity.method_23317(),
                        entity.method_23318(),
                        entity.method_23321(),
                        class_3417.field_15057,
                        class_3419.field_15251,
                        0.4F,
                        0.8F + progress
                );
            }

            // The decrement comes after the warning check, so the call that reads 1 reaches 0 and
            // detonates; that is the 60th call.
            ticksLeft--;

            if (ticksLeft <= 0) {
                // The entry is removed before detonate, so a fresh application begins at 60 rather
                // than at a leftover count.
                fuse.remove(id);
                detonate(entity, server);
            } else {
                fuse.put(id, ticksLeft);
            }
        }

        return true;
    }

    private void detonate(class_1309 entity, class_3218 server) {
        double x = entity.method_23317();
        double y = entity.method_23318() + entity.method_17682() * 0.5;
        double z = entity.method_23321();

        // Power comes from Config, and the breaks-blocks flag selects field_40891; otherwise
        // field_40888 is used.
        float power = (float)Config.uncontrolledExplosionPower;
        class_1937.class_7867 interaction =
                Config.uncontrolledExplosionBreaksBlocks
                        ? class_1937.class_7867.field_40891
                        : class_1937.class_7867.field_40888;

        // The 1000-point damage is dealt before the blast, with field_6008 zeroed just before it.
        entity.field_6008 = 0;
        CompatGameplay.damage(
                entity,
                entity.method_48923().method_48819(null, null),
                1000.0F
        );

        server.method_55117(
                null,
                entity.method_48923().method_48819(null, null),
                null,
                x, y, z,
                power,
                false,
                interaction
        );

        // Particle burst at the blast site
        server.method_65096(
                class_2398.field_11240,
                entity.method_23317(),
                entity.method_23318() + 1.0,
                entity.method_23321(),
                40,
                2.0, 1.0, 2.0,
                0.1
        );
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        // Clearing the UUID stops a stale count from resuming if the effect is applied again.
        if (entity != null) fuse.remove(entity.method_5667());
    }
}
