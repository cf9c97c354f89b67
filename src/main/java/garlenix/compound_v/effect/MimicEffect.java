/*
 * An active power that, on a key press, copies a power from the nearest living entity within 8
 * blocks and gives it to the player for Config.mimicDuration ticks. COPIED maps each player to
 * their one copied effect, so a new copy or the end of Mimic takes the previous copy away.
 * getCopiedEffect reads the map and drops any entry whose effect has already run out.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.negative.BadCompoundVEffect;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public class MimicEffect extends CompoundVEffect {

    private static final double RANGE = 8.0D;
    /**
     * The map is static, so every Mimic instance shares it, and a player holds at most one copy.
     */
    private static final Map<UUID, class_6880<class_1291>> COPIED = new ConcurrentHashMap<>();

    public MimicEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    /** The power the player currently mimics, or null when the copy has run out. */
    public static class_1293 getCopiedEffect(class_1657 player) {
        class_6880<class_1291> copied = COPIED.get(player.method_5667());
        if (copied == null) return null;
        class_1293 inst = player.method_6112(copied);
        if (inst == null) COPIED.remove(player.method_5667());
        return inst;
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level) {
        if (arePowersSuppressed(player)) return;
        class_1293 source = null;
        // best starts at the squared range, so only entities within 8 blocks count. Each accepted
        // source lowers best, so a farther entity found later is skipped.
        double best = RANGE * RANGE;
        for (class_1297 e : level.method_8333(player, player.method_5829().method_1014(RANGE), e -> e instanceof class_1309 && e.method_5805())) {
            double distSq = e.method_5858(player);
            if (distSq > best) continue;
            for (class_1293 inst : ((class_1309) e).method_6026()) {
                class_1291 power = inst.method_5579().comp_349();
                // Mimic itself, negative powers, the nullifying effect and any power the player
                // already has are skipped. Only the first eligible power of each entity is
                // considered.
                if (power instanceof CompoundVEffect && !(power instanceof MimicEffect) && !(power instanceof BadCompoundVEffect)
                        && !(power instanceof NullifiedEffect) && !player.method_6059(inst.method_5579())) {
                    source = inst;
                    best = distSq;
                    break;
                }
            }
        }
        if (source == null) {
            player.method_7353(class_2561.method_43470("No power nearby to mimic"), true);
            return;
        }
        // The previous copy is removed before the new one is added, so switching sources never
        // stacks two copies.
        dropCopy(player);
        // The copy keeps the source's amplifier but not its remaining time.
        player.method_6092(new class_1293(source.method_5579(), Config.mimicDuration, source.method_5578(), false, false, true));
        COPIED.put(player.method_5667(), source.method_5579());
        player.method_7353(class_2561.method_43470("Mimicking " + class_7923.field_41174.method_10221(source.method_5579().comp_349()).method_12832()), true);
        level.method_14199(class_2398.field_11215, false, false, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 20, 0.4D, 0.6D, 0.4D, 0.5D);
    }

    private static void dropCopy(class_1309 entity) {
        class_6880<class_1291> copied = COPIED.remove(entity.method_5667());
        if (copied != null) entity.method_6016(copied);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        dropCopy(entity);
    }
}
