// Stand-in for Minecraft's ConsumableComponent (+ Builder): how an item is consumed.
package net.minecraft;

public record class_10124(float consumeSeconds, class_1839 useAction, class_6880<class_3414> sound,
                          class_6880<class_3414> finishSound, boolean hasConsumeParticles) {
    public static class_10125 method_62850() { return new class_10125(); }

    public static final class class_10125 {
        private float seconds = 1.6F;
        private class_1839 useAction = class_1839.field_8952;
        private class_6880<class_3414> sound, finishSound;
        private boolean particles = true;

        public class_10125 method_62852(float value) { seconds = value; return this; }
        public class_10125 method_62853(class_1839 value) { useAction = value; return this; }
        public class_10125 method_62855(class_6880<class_3414> value) { sound = value; return this; }
        public class_10125 method_62857(class_6880<class_3414> value) { finishSound = value; return this; }
        public class_10125 method_62856(boolean value) { particles = value; return this; }
        public class_10124 method_62851() { return new class_10124(seconds, useAction, sound, finishSound, particles); }
    }
}
