// Stand-in for Minecraft's StatusEffect: a category; subclasses tick through canApplyUpdateEffect/applyUpdateEffect.
package net.minecraft;

public class class_1291 {
    private final class_4081 category;

    public class_1291(class_4081 category) { this.category = category; }

    public class_4081 method_18792() { return category; }

    /** canApplyUpdateEffect: whether applyUpdateEffect runs this tick (plain effects never tick). */
    public boolean method_5552(int duration, int amplifier) { return false; }

    /** applyUpdateEffect: false removes the effect. */
    public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) { return true; }

    public String method_5567() {
        class_2960 id = class_7923.field_41174.method_10221(this);
        return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832();
    }
    public class_2561 method_5560() { return class_2561.method_43471(method_5567()); }
}
