// Stand-in for Minecraft's MathHelper: the helpers the project calls.
package net.minecraft;

public final class class_3532 {
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
