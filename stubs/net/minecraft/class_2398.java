// Stand-in for Minecraft's ParticleTypes: the particle types the project spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2396<class_9381> field_17909 = new class_2396<>("flash");
    public static final class_2400 field_11204 = new class_2400("cloud");
    public static final class_2400 field_11205 = new class_2400("crit");
    public static final class_2400 field_11209 = new class_2400("damage_indicator");
    public static final class_2400 field_11215 = new class_2400("enchant");
    public static final class_2400 field_11239 = new class_2400("lava");
    public static final class_2400 field_11240 = new class_2400("flame");
    public static final class_2400 field_11251 = new class_2400("smoke");
    public static final class_2400 field_28013 = new class_2400("snowflake");
    public static final class_2400 field_29644 = new class_2400("electric_spark");
    public static final class_2400 field_49139 = new class_2400("gust_emitter_large");
    public static final class_2400 field_49140 = new class_2400("gust_emitter_small");
}
