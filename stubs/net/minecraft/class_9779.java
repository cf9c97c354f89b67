// Stand-in for Minecraft's RenderTickCounter: the frame timing handed to HUD callbacks (nothing here reads it).
package net.minecraft;

public interface class_9779 {
}
