// Stand-in for Minecraft's Mouse: wheel input; outside screens a scroll cycles the hotbar slot as vanilla does.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    /** The hotbar slot (0-8) the wheel selects. */
    public int selectedSlot;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** onMouseScroll: with no screen open, one notch up moves the hotbar selection left, down moves it right. */
    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 != null || client.field_1724 == null || vertical == 0.0) return;
        selectedSlot = Math.floorMod(selectedSlot - (int) Math.signum(vertical), 9);
    }
}
