// Stand-in for Minecraft's TooltipType: only a parameter type here.
package net.minecraft;

public enum class_1836 {}
