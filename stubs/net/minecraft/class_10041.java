// Stand-in for Minecraft's LightningEntityRenderState: the render state the lightning renderer fills from a bolt (it copies nothing here).
package net.minecraft;

public class class_10041 {
}
