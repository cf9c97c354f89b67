// Stand-in for Minecraft's Item (+ Settings, TooltipContext): item properties and the vanilla use/finish defaults.
package net.minecraft;

import java.util.function.Consumer;

public class class_1792 {
    public final class_10124 consumable;

    public class_1792(class_1793 settings) {
        consumable = settings.consumable;
    }

    public class_1839 method_7853(class_1799 stack) {
        return consumable != null ? consumable.useAction() : class_1839.field_8952;
    }

    /** finishUsing as vanilla's consumable: play the finish sound, use up one unless creative, return the stack. */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (consumable == null) return stack;
        if (consumable.finishSound() != null) {
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    consumable.finishSound().comp_349(), user.method_5634(), 1.0F, 1.0F);
        }
        if (!(user instanceof class_1657 player && player.method_31549().field_7477)) stack.method_7934(1);
        return stack;
    }

    public class_3414 method_21830() { return class_3417.field_14565; }

    public class_3414 method_21831() { return class_3417.field_20614; }

    /**
     * Always false in this stub, while Minecraft's default gives a glint to enchanted stacks.
     */
    public boolean method_7886(class_1799 stack) { return false; }

    public void method_67187(class_1799 stack, class_9635 context, class_10712 display, Consumer<class_2561> tooltip, class_1836 type) {
        // vanilla's default adds no lines
    }

    public static class class_1793 {
        class_10124 consumable;

        public class_1793 method_63686(class_5321<class_1792> key) { return this; }
        public class_1793 method_7889(int count) { return this; }
        public class_1793 method_7894(class_1814 value) { return this; }
        /**
         * The food component is dropped here, whereas Minecraft's settings keep both it and the
         * consumable component.
         */
        public class_1793 method_62833(class_4174 foodComponent, class_10124 consumableComponent) {
            consumable = consumableComponent;
            return this;
        }
    }

    public interface class_9635 {}
}
