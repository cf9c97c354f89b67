// Stand-in for Minecraft's SpawnReason: why an entity was created.
package net.minecraft;

public enum class_3730 {
    field_16461
}
