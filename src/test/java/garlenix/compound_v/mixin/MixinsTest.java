/*
 * Checks that a lightning bolt is drawn green only when it carries the mod's custom name, by
 * reading the vertex colour the renderer emits.
 */
package garlenix.compound_v.mixin;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** The green recolour; the other mixins are covered where the powers use them (scroll, X-ray, glow, mannequin). */
class MixinsTest {
    @Test
    void namedBoltIsDrawnGreen() {
        assertArrayEquals(new float[]{0.1F, 1.0F, 0.22F}, boltColour("compound_v:second_coming_green"));
        assertArrayEquals(new float[]{0.45F, 0.45F, 0.5F}, boltColour(null));
    }

    /**
     * Builds a bolt in a new class_3218 and names it only for a non-null name. It then fills the
     * render state, draws one segment into a Recording consumer and returns entries 3 to 5 of the
     * first recorded vertex as the colour.
     */
    private static float[] boltColour(String name) {
        class_1538 bolt = new class_1538(class_1299.field_6112, new class_3218(1L));
        if (name != null) bolt.method_5665(class_2561.method_43470(name));
        class_10041 state = new class_10041();
        new class_919().method_62481(bolt, state, 0F);
        class_4588.Recording vertices = new class_4588.Recording();
        class_919.method_72989(state, new float[]{0, 0, 0}, 1F, new float[]{1, 16, 1}, 1F, new class_4587().method_23760(), vertices);
        float[] v = vertices.vertices.get(0);
        return new float[]{v[3], v[4], v[5]};
    }
}
