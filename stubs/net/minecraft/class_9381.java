// Stand-in for Minecraft's EntityEffectParticleEffect: a tinted particle (its type and colour are for the renderer, which the stand-in does not have).
package net.minecraft;

public record class_9381() implements class_2394 {
    public static class_9381 method_58256(class_2396<class_9381> type, int color) { return new class_9381(); }
}
