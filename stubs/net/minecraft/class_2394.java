// Stand-in for Minecraft's ParticleEffect: a particle to spawn, known by its type.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
