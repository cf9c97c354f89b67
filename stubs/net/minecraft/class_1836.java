// Stand-in for Minecraft's TooltipType (only the basic kind is needed).
package net.minecraft;

public enum class_1836 { BASIC }
