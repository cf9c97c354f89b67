// Stand-in for Minecraft's EntityEffectParticleEffect: a tinted particle of a given type and colour.
package net.minecraft;

public record class_9381(class_2396<class_9381> type, int color) implements class_2394 {
    public static class_9381 method_58256(class_2396<class_9381> type, int color) { return new class_9381(type, color); }
}
