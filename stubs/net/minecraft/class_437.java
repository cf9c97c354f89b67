// Stand-in for Minecraft's Screen: a titled GUI the client shows; the launcher forwards clicks and keys to it.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    /** init(client, width, height): sizes the screen and runs its own init. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** keyPressed: Escape closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
