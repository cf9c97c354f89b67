/*
 * Declares the power and ability switcher keys in a shared powers category and registers both
 * through Fabric's key binding helper. The two query methods report whether each key is currently
 * pressed.
 */
package garlenix.compound_v.keybinds;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/** The power key (V) and the ability switcher key (G, held). */
public final class KeyBindings {
    private KeyBindings() {}

    private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("compound_v", "powers"));
    /**
     * Arguments are the translation key, the default GLFW key and the category. V and G are only
     * defaults that players can rebind.
     */
    public static final class_304 POWER_KEY = new class_304("key.compound_v.power", GLFW.GLFW_KEY_V, CATEGORY);
    public static final class_304 ABILITY_SWITCHER_KEY = new class_304("key.compound_v.ability_switcher", GLFW.GLFW_KEY_G, CATEGORY);

    public static void register() {
        KeyBindingHelper.registerKeyBinding(POWER_KEY);
        KeyBindingHelper.registerKeyBinding(ABILITY_SWITCHER_KEY);
    }

    public static boolean isPowerKeyHeld() {
        return POWER_KEY.method_1434();
    }

    public static boolean isAbilitySwitcherKeyHeld() {
        return ABILITY_SWITCHER_KEY.method_1434();
    }
}
