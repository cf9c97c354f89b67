// Stand-in for Minecraft's ConsumableComponent (+ Builder): how an item is consumed.
package net.minecraft;

public record class_10124(class_1839 useAction, class_6880<class_3414> finishSound) {
    public static class_10125 method_62850() { return new class_10125(); }

    public static final class class_10125 {
        private class_1839 useAction = class_1839.field_8952;
        private class_6880<class_3414> finishSound;

        /**
         * This float is ignored, as are the values given to method_62855 and method_62856. The
         * public builder stores each of them in the built component.
         */
        public class_10125 method_62852(float value) { return this; }
        public class_10125 method_62853(class_1839 value) { useAction = value; return this; }
        public class_10125 method_62855(class_6880<class_3414> value) { return this; }
        public class_10125 method_62857(class_6880<class_3414> value) { finishSound = value; return this; }
        public class_10125 method_62856(boolean value) { return this; }
        public class_10124 method_62851() { return new class_10124(useAction, finishSound); }
    }
}
