// Stand-in for Minecraft's InputUtil: key code kinds, and the keyboard's physical state (which keys are down).
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    /** GLFW codes of the keys physically held down (the launcher's keyboard writes it). */
    public static final Set<Integer> HELD_KEYS = ConcurrentHashMap.newKeySet();

    /** isKeyPressed */
    public static boolean method_15987(long window, int keyCode) {
        return HELD_KEYS.contains(keyCode);
    }

    public enum class_307 {
        field_1668 // KEYSYM: a GLFW key code
    }
}
