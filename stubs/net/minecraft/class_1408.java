// Stand-in for Minecraft's EntityNavigation: where a mob is walking to; stop() clears it.
package net.minecraft;

public class class_1408 {
    class_243 target;

    public void startMovingTo(double x, double y, double z) { target = new class_243(x, y, z); }
    public void method_6340() { target = null; }
}
