// Stand-in for Minecraft's LightningEntityRenderState: what the lightning renderer copied from a bolt.
package net.minecraft;

public class class_10041 {
    public long seed;
}
