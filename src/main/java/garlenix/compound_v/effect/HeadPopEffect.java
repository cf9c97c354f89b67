/*
 * Spawns a blood burst in a server world. It sends 24 small dust puffs scattered around and above
 * the head point, one wide flat splash near the feet, and six puffs of class_2398.field_11251. A
 * sound is optional, with a pitch of 1.3 plus 0.3 times a random float. BLOOD is a single dust
 * definition shared by every call.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.util.CompatDustParticle;

import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.joml.Vector3f;

public class HeadPopEffect {

    private static final CompatDustParticle BLOOD = new CompatDustParticle(new Vector3f(0.55F, 0.0F, 0.02F), 1.4F);

    /** Bursts blood from the head at (x, y, z) and splatters it around the feet at baseY. */
    public static void spawnHeadPopBurst(class_3218 server, double x, double y, double z, double baseY, boolean withSound, class_5819 random) {
        for (int i = 0; i < 24; i++) {
            double dx = (random.method_43057() - 0.5D) * 0.8D;
            double dz = (random.method_43057() - 0.5D) * 0.8D;
            double dy = random.method_43057() * 0.6D;
            // Each puff sends 2 particles with a tiny spread, so the loop adds 48 particles in
            // total.
            server.method_14199(BLOOD, false, false, x + dx, y + dy, z + dz, 2, 0.05D, 0.05D, 0.05D, 0.1D);
        }
        // A spread of 0.7 horizontally but only 0.05 vertically, with speed 0, keeps the 16 splash
        // particles lying flat just above baseY.
        server.method_14199(BLOOD, false, false, x, baseY + 0.1D, z, 16, 0.7D, 0.05D, 0.7D, 0.0D);
        server.method_14199(class_2398.field_11251, false, false, x, y, z, 6, 0.2D, 0.2D, 0.2D, 0.02D);
        if (withSound) {
            server.method_43128(null, x, y, z, class_3417.field_14970, class_3419.field_15251, 1.0F, 1.3F + random.method_43057() * 0.3F);
        }
    }
}
