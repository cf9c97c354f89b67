// Stand-in for Minecraft's InputUtil: the kinds of input code a key binding can be bound to.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public enum class_307 {
        field_1668 // KEYSYM: a GLFW key code
    }
}
