// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings (the launcher lists them).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 existing : REGISTERED) {
            if (existing.method_1431().equals(keyBinding.method_1431())) {
                throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: " + keyBinding.method_1431() + "!");
            }
        }
        REGISTERED.add(keyBinding);
        return keyBinding;
    }
}
