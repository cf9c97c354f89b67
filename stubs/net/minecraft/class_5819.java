// Stand-in for Minecraft's Random: a seeded java.util.Random.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random;

    public class_5819(long seed) { random = new java.util.Random(seed); }

    public static class_5819 method_43049(long seed) { return new class_5819(seed); }

    public int method_43048(int bound) { return random.nextInt(bound); }

    public long method_43055() { return random.nextLong(); }

    public double method_43058() { return random.nextDouble(); }

    public float method_43057() { return random.nextFloat(); }
}
