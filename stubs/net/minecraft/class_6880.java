// Stand-in for Minecraft's RegistryEntry: a value, with its id when it is registered (direct entries have none).
package net.minecraft;

import java.util.Objects;

public final class class_6880<T> {
    private final T value;
    final class_2960 id;

    class_6880(T value, class_2960 id) {
        this.value = value;
        this.id = id;
    }

    public static <T> class_6880<T> method_40223(T value) { return new class_6880<>(value, null); }

    public T comp_349() { return value; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_6880<?> e && e.value == value && Objects.equals(e.id, id);
    }

    @Override
    public int hashCode() { return System.identityHashCode(value) * 31 + Objects.hashCode(id); }
}
