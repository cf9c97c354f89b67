// Stand-in for Minecraft's DustParticleEffect: a dust particle (its colour and scale are for the renderer, which the stand-in does not have).
package net.minecraft;

public class class_2390 implements class_2394 {
    public class_2390(int color, float scale) {
    }
}
