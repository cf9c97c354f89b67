// Stand-in for Minecraft's SpawnGroup: the group a kind of entity spawns in (only the one the mod names).
package net.minecraft;

public enum class_1311 { field_17715 }
