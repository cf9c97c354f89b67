package garlenix.compound_v.util;

import net.minecraft.class_2390;

import org.joml.Vector3f;

/**
 * Dust particle options built from a 0-1 RGB vector, which is clamped and packed into a single
 * int color.
 */
public final class CompatDustParticle extends class_2390 {
    public CompatDustParticle(Vector3f color, float scale) {
        super(pack(color), scale);
    }

    /**
     * Packs as 0xRRGGBB after clamping each channel to 0-1. For example, (1.0, 0.5, 0.0) gives
     * 255<<16 | 128<<8 | 0 = 0xFF8000.
     */
    private static int pack(Vector3f color) {
        return (Math.round(clamp(color.x) * 255.0F) << 16)
                | (Math.round(clamp(color.y) * 255.0F) << 8)
                | Math.round(clamp(color.z) * 255.0F);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
