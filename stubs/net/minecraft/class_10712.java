// Stand-in for Minecraft's TooltipDisplayComponent: only a parameter type here.
package net.minecraft;

public record class_10712() {}
