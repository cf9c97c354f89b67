/*
 * Lets a player switch between normal size and a chosen scale, and set that scale by scrolling.
 * Two static maps keyed by UUID hold the state for all players. CHOSEN keeps the scale picked by
 * scrolling, and RESIZED marks who is currently at a scale other than 1.0. activate flips a player
 * between 1.0 and the chosen scale. scrollAdjust clamps the new scale and applies it at once.
 * Clearing or removing the effect puts the scale back to 1.0.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;
import net.minecraft.class_5134;

public class SizeControlEffect extends CompoundVEffect {

    /**
     * Picked scale per player UUID. When a player has no entry, chosen falls back to
     * Config.sizeControlMinScale.
     */
    private static final Map<UUID, Double> CHOSEN = new ConcurrentHashMap<>();
    /**
     * Players this power has resized. It serves as the toggle flag for activate, and it limits
     * cleanup to players who were actually resized.
     */
    private static final Set<UUID> RESIZED = ConcurrentHashMap.newKeySet();

    public SizeControlEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    @Override
    public boolean usesScroll(class_3222 player) {
        return true;
    }

    private static double chosen(UUID id) {
        return CHOSEN.getOrDefault(id, Config.sizeControlMinScale);
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level) {
        if (arePowersSuppressed(player)) return;
        UUID id = player.method_5667();
        // remove returns true only if the id was present, so this one call both tests and clears
        // the flag. A resized player goes back to 1.0, and any other player takes the chosen
        // scale.
        if (RESIZED.remove(id)) {
            setScale(player, 1.0D);
        } else {
            RESIZED.add(id);
            setScale(player, chosen(id));
        }
    }

    @Override
    public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int amount) {
        if (arePowersSuppressed(player)) return;
        UUID id = player.method_5667();
        // Example with min 0.25, max 4.0 and step 0.1: from 1.0, amount 3 gives 1.3. Amount -20
        // gives -1.0, which is clamped up to 0.25.
        double next = Math.max(Config.sizeControlMinScale, Math.min(Config.sizeControlMaxScale, chosen(id) + amount * Config.sizeControlScrollStep));
        CHOSEN.put(id, next);
        // Scrolling also marks the player as resized, so the next activate returns to 1.0 instead
        // of applying the same scale again.
        RESIZED.add(id);
        setScale(player, next);
        player.method_7353(class_2561.method_43470(String.format("Size: %.2fx", next)), true);
    }

    /**
     * Shared by this class's methods. It writes the scale into the attribute fetched here and does
     * nothing if the entity has no such attribute.
     */
    static void setScale(class_1309 entity, double scale) {
        class_1324 attribute = entity.method_5996(class_5134.field_47760);
        if (attribute != null) attribute.method_6192(scale);
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        // Only entities marked in RESIZED are reset, and CHOSEN is left alone, so the picked scale
        // is still there on the next activate.
        if (RESIZED.remove(entity.method_5667())) setScale(entity, 1.0D);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        clearSecondaryEffects(entity);
        // The chosen scale is forgotten only when the effect ends. clearSecondaryEffects keeps it.
        CHOSEN.remove(entity.method_5667());
    }
}
