/*
 * Holds a value fixed at construction so callers can use get() like a Supplier, optionally paired
 * with a registry entry. The one-argument factory leaves the entry null, and isPresent checks only
 * the value.
 */
package garlenix.compound_v.util;

import java.util.function.Supplier;

import net.minecraft.class_6880;

/** Minimal analog of Forge's registry object; it just holds a value and an optional registry entry. */
public final class RegistryObject<T> implements Supplier<T> {
    private final T value;
    private final class_6880<T> entry;

    private RegistryObject(T value, class_6880<T> entry) {
        this.value = value;
        this.entry = entry;
    }

    public static <T> RegistryObject<T> of(T value) {
        return new RegistryObject<>(value, null);
    }

    public static <T> RegistryObject<T> of(T value, class_6880<T> entry) {
        return new RegistryObject<>(value, entry);
    }

    public class_6880<T> entry() {
        return entry;
    }

    @Override
    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
