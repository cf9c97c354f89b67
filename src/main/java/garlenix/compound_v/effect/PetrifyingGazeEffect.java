/*
 * Freezes the living entity a player looks at most directly while a power is held. Each
 * holdActivate call picks a target with findTarget, records it per player UUID in GAZE_TARGETS and
 * pins it through applyPetrify. A target that changes or disappears, a release, suppressed powers
 * or removal of the effect all send the recorded entity through unfreeze. Unfreezing removes the
 * persistent compound_v_petrified flag and plays particles and a sound.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.util.PersistentData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class PetrifyingGazeEffect extends CompoundVEffect {

    /**
     * Static and shared by all holders, keyed by player UUID; it holds the entity last frozen so
     * that a later call can unfreeze it.
     */
    private static final Map<UUID, class_1309> GAZE_TARGETS = new ConcurrentHashMap<>();

    public PetrifyingGazeEffect(class_4081 type) {
        super(type);
    }

    @Override
    public CompoundVEffect.PowerType getPowerType() {
        return CompoundVEffect.PowerType.ACTIVE;
    }

    @Override
    public double getDamageReduction(int amp) {
        // Keeps 80% of the base reduction, so a base of 0.5 becomes 0.4.
        return super.getDamageReduction(amp) * 0.8;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amp) {
        super.method_5572(entity, amp);
        return true;
    }

    @Override
    public boolean method_5552(int dur, int amp) {
        return true;
    }

    @Override
    public void holdActivate(class_3222 player, int amp, class_3218 level) {
        // Suppression releases any current target instead of just skipping the tick.
        if (arePowersSuppressed(player)) {
            clearTarget(player, level);
            return;
        }

        class_1309 target = findTarget(player, level);
        class_1309 previous = GAZE_TARGETS.get(player.method_5667());
        // Identity check: a target that stays the same is not unfrozen and refrozen; only a switch
        // to another entity or to none releases the old one.
        if (previous != null && previous != target) {
            unfreeze(previous, level);
        }

        // Any previous target was already unfrozen above, so removing the entry is enough here.
        if (target == null) {
            GAZE_TARGETS.remove(player.method_5667());
            return;
        }

        GAZE_TARGETS.put(player.method_5667(), target);
        applyPetrify(player, target, level);
    }

    @Override
    public void onRelease(class_3222 player, int amp, class_3218 level) {
        clearTarget(player, level);
    }

    private static class_1309 findTarget(class_3222 player, class_3218 level) {
        double range = Config.petrifyingGazeRange;
        class_243 eye = player.method_5836(1.0F);
        class_243 look = player.method_5720();
        class_1309 best = null;
        // Minimum cosine between look direction and target: only entities almost centered in view qualify
        double bestDot = 0.985D;

        // The predicate already excludes the player and entities failing method_5805; the box is
        // only a coarse bound trimmed by the distance test below.
        for (class_1297 entity : level.method_8333(player, player.method_5829().method_1014(range), e -> e instanceof class_1309 && e.method_5805() && e != player)) {
            class_1309 living = (class_1309) entity;
            if (living instanceof class_1657 && !Config.petrifyingGazeAffectsPlayers) continue;
            if (living.method_5739(player) > range || !player.method_6057(living)) continue;
            // Points from the eye to the entity's mid-height and normalises that vector, so the
            // dot product with look grows as the entity sits nearer the centre of view.
            class_243 toEntity = living.method_73189().method_1031(0.0D, living.method_17682() * 0.5D, 0.0D).method_1020(eye).method_1029();
            double dot = look.method_1026(toEntity);
            // Strictly greater, so on a tie the earlier entity wins, and the bar rises as better
            // candidates appear.
            if (dot > bestDot) {
                bestDot = dot;
                best = living;
            }
        }

        return best;
    }

    private static void applyPetrify(class_3222 player, class_1309 target, class_3218 level) {
        // Clears x and z motion and keeps the current y motion only when method_24828 is false.
        target.method_18800(0.0D, target.method_24828() ? 0.0D : target.method_18798().field_1351, 0.0D);
        target.field_64356 = true;
        if (target instanceof class_1308 mob) {
            mob.method_5942().method_6340();
            mob.method_5980(null);
        }
        // Durations of 5 lapse quickly unless repeated holdActivate calls reapply them.
        target.method_6092(new class_1293(class_1294.field_5909, 5, 255, false, false, false));
        target.method_6092(new class_1293(class_1294.field_5913, 5, 128, false, false, false));
        // Set on every call; unfreeze is the only shown place that removes it.
        PersistentData.of(target).method_10556("compound_v_petrified", true);
        // Throttles particles to every third value of field_6012, such as 0, 3 and 6.
        if (player.field_6012 % 3 == 0) {
            level.method_14199(class_2398.field_11205, false, false, target.method_23317(), target.method_23318() + target.method_17682() * 0.5D, target.method_23321(), 4, 0.4D, 0.5D, 0.4D, 0.01D);
        }
    }

    private static void clearTarget(class_3222 player, class_3218 level) {
        // remove returns the stored entity, so the lookup and the clearing happen in one step.
        class_1309 previous = GAZE_TARGETS.remove(player.method_5667());
        if (previous != null) {
            unfreeze(previous, level);
        }
    }

    private static void unfreeze(class_1309 entity, class_3218 level) {
        PersistentData.of(entity).method_10551("compound_v_petrified");
        level.method_14199(class_2398.field_11205, false, false, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5D, entity.method_23321(), 10, 0.3D, 0.4D, 0.3D, 0.1D);
        level.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_15026, class_3419.field_15248, 0.5F, 0.8F);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amp) {
        super.onRemoved(entity, attributes, amp);
        // Only a class_3222 holder can have an entry, and its own method_51469 supplies the level
        // that onRemoved does not receive.
        if (entity instanceof class_3222 player) {
            clearTarget(player, player.method_51469());
        }
    }
}
