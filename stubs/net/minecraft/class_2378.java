// Stand-in for Minecraft's Registry: ids to values, one shared entry per registered value.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This registry never freezes, so it accepts values at any time, unlike Minecraft's registries,
 * which reject registration once frozen.
 */
public class class_2378<T> implements Iterable<T> {
    private final String name;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_6880<T>> entries = new IdentityHashMap<>();

    public class_2378(String name) { this.name = name; }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id) || registry.entries.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.name);
        }
        registry.byId.put(id, value);
        registry.entries.put(value, new class_6880<>(value, id));
        return value;
    }

    public class_2960 method_10221(T value) {
        class_6880<T> entry = entries.get(value);
        return entry == null ? null : entry.id;
    }

    public class_6880<T> method_47983(T value) {
        class_6880<T> entry = entries.get(value);
        return entry != null ? entry : class_6880.method_40223(value);
    }

    public T method_63535(class_2960 id) { return byId.get(id); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
