// Stand-in for Minecraft's FluidState: empty, or a fluid known by its tag.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null), WATER = new class_3610(class_3486.field_15517);
    private final class_6862<?> tag;

    private class_3610(class_6862<?> tag) { this.tag = tag; }

    public boolean method_15769() { return tag == null; }
    public boolean method_15767(class_6862<?> tag) { return tag.equals(this.tag); }
}
