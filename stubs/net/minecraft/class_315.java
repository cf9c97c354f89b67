// Stand-in for Minecraft's GameOptions: the movement key bindings the mod reads and the hidden-HUD toggle.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "movement"));

    public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public boolean field_1842;
}
