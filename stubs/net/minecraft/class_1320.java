// Stand-in for Minecraft's EntityAttribute: a value's default and range.
package net.minecraft;

public record class_1320(double fallback, double min, double max) {
    public double method_6169() { return fallback; }
    public double method_6165(double value) { return Math.max(min, Math.min(max, value)); }
}
