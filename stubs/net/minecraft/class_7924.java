// Stand-in for Minecraft's RegistryKeys: keys of the registries the project names.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(class_2960.method_60655("minecraft", "entity_type"));
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60655("minecraft", "item"));
}
