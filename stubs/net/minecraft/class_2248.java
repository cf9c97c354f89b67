// Stand-in for Minecraft's Block: plain block properties and one default state.
package net.minecraft;

public class class_2248 {
    final float hardness;
    final boolean solid, opaque;
    final class_3610 fluid;
    private final class_2680 defaultState;

    /** hardness (-1 = unbreakable), solid = full collision cube, opaque = opaque full cube, fluid its fluid state. */
    public class_2248(float hardness, boolean solid, boolean opaque, class_3610 fluid) {
        this.hardness = hardness;
        this.solid = solid;
        this.opaque = opaque;
        this.fluid = fluid;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() { return defaultState; }
}
