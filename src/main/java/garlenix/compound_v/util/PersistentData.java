package garlenix.compound_v.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

/** In-memory stand-in for Forge's persistent entity NBT; the data is not saved. */
public final class PersistentData {
    private PersistentData() {}

    /**
     * Weak keys let an entry drop once its entity is otherwise unreachable.
     */
    private static final Map<class_1297, class_2487> MAP = new WeakHashMap<>();

    public static class_2487 of(class_1297 entity) {
        // The first call for an entity creates the compound. Later calls return that same
        // instance, so callers change it in place.
        return MAP.computeIfAbsent(entity, e -> new class_2487());
    }
}
