// Stand-in for Minecraft's ParticleEffect: a particle to spawn.
package net.minecraft;

public interface class_2394 {}
