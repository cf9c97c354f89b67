// Stand-in for Minecraft's Registries: the registries the project registers into or reads.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1291> field_41174 = new class_2378<>("mob_effect");
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>("entity_type");
    public static final class_2378<class_2248> field_41175 = new class_2378<>("block");
    public static final class_2378<class_1792> field_41178 = new class_2378<>("item");
    public static final class_2378<class_1761> field_44687 = new class_2378<>("item_group");
}
