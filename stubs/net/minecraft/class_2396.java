// Stand-in for Minecraft's ParticleType: a particle kind named by its id.
package net.minecraft;

public class class_2396<T extends class_2394> {
    public final class_2960 id;

    public class_2396(String path) { id = class_2960.method_60655("minecraft", path); }

    @Override
    public String toString() { return id.toString(); }
}
