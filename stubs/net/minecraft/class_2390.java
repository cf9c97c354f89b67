// Stand-in for Minecraft's DustParticleEffect: a dust particle with an RGB colour and a scale.
package net.minecraft;

public class class_2390 implements class_2394 {
    public final int color;
    public final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }
}
