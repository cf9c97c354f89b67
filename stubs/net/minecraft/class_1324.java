// Stand-in for Minecraft's EntityAttributeInstance: an attribute's base value on one entity.
package net.minecraft;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.comp_349().method_6169();
    }

    public double method_6201() { return baseValue; }
    public void method_6192(double value) { baseValue = value; }
    public double method_6194() { return attribute.comp_349().method_6165(baseValue); }
}
