// Stand-in for Minecraft's MinecraftClient: the client singleton holding the player, world, options, screen and renderers.
package net.minecraft;

public class class_310 {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_761 field_1769 = new class_761();
    public final class_312 field_1729 = new class_312(this);
    /** The integrated server's twin of field_1724: where this client's payloads arrive. */
    public class_3222 serverPlayer;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: opening a screen releases all bindings and sizes the screen; closing re-reads the held keys (as vanilla). */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, WIDTH, HEIGHT);
        } else {
            class_304.method_1424();
        }
    }
}
