// Stand-in for Minecraft's KeyBinding: a named binding to a GLFW key, pressed state and a count of presses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.lwjgl.glfw.GLFW;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new ConcurrentHashMap<>();

    private final String translationKey;
    private final int keyCode;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int keyCode, class_11900 category) {
        this(translationKey, class_3675.class_307.field_1668, keyCode, category);
    }

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.translationKey = translationKey;
        this.keyCode = keyCode;
        KEYS_BY_ID.put(translationKey, this);
    }

    /** setKeyPressed: sets the held state of every binding on this key code. */
    public static void method_1416(int keyCode, boolean pressed) {
        for (class_304 binding : KEYS_BY_ID.values()) {
            if (binding.keyCode == keyCode) binding.pressed = pressed;
        }
    }

    /** onKeyPressed: counts one press on every binding on this key code. */
    public static void method_1420(int keyCode) {
        for (class_304 binding : KEYS_BY_ID.values()) {
            if (binding.keyCode == keyCode) binding.timesPressed++;
        }
    }

    /** unpressAll: releases every binding and drops pending presses. */
    public static void method_1437() {
        for (class_304 binding : KEYS_BY_ID.values()) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    /** updatePressedStates: re-reads every binding's held state from the keyboard. */
    public static void method_1424() {
        for (class_304 binding : KEYS_BY_ID.values()) binding.pressed = class_3675.method_15987(0L, binding.keyCode);
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    public class_2561 method_16007() {
        return class_2561.method_43470(keyName(keyCode));
    }

    static String keyName(int code) {
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) code);
        }
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            default -> "Key " + code;
        };
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
