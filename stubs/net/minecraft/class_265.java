// Stand-in for Minecraft's VoxelShape: either the empty shape or the full block cube.
package net.minecraft;

public final class class_265 {
    public static final class_265 EMPTY = new class_265(true), FULL_CUBE = new class_265(false);
    private final boolean empty;

    private class_265(boolean empty) { this.empty = empty; }

    public boolean method_1110() { return empty; }
}
