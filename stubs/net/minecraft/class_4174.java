// Stand-in for Minecraft's FoodComponent (+ Builder).
package net.minecraft;

/**
 * Holds no food values.
 */
public record class_4174() {
    public static class class_4175 {
        public class_4175 method_19240() { return this; }
        public class_4174 method_19242() { return new class_4174(); }
    }
}
