package garlenix.compound_v.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import garlenix.compound_v.mixin.client.EntityXRayAccessor;
import garlenix.compound_v.secondcoming.MannequinProfileBridge;
import garlenix.compound_v.superman.SupermanClient;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.UUID;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

class MixinsTest {
    private final class_3218 world = new class_3218(1L);

    @Test
    @SuppressWarnings("unchecked")
    void xRayBlocksRenderAsGlass() throws Exception {
        class_2338 pos = new class_2338(1, 2, 3);
        world.method_8501(pos, class_2246.field_10340.method_9564());
        class_853 region = new class_853(world);
        assertSame(class_2246.field_10340.method_9564(), region.method_8320(pos));
        Field field = SupermanClient.class.getDeclaredField("BLOCK_XRAY");
        field.setAccessible(true);
        Set<class_2338> xray = (Set<class_2338>) field.get(null);
        xray.add(pos);
        try {
            assertSame(class_2246.field_10033.method_9564(), region.method_8320(pos));
            assertSame(class_2246.field_10124.method_9564(), region.method_8320(pos.method_10069(0, 1, 0)));
        } finally {
            xray.clear();
        }
    }

    @Test
    void glowInvokerSetsFlagSix() {
        class_11891 entity = new class_11891(class_1299.field_62515, world);
        assertFalse(entity.method_5851());
        ((EntityXRayAccessor) entity).compoundV$setTrackedFlag(6, true);
        assertTrue(entity.method_5851());
    }

    @Test
    void namedBoltIsDrawnGreen() {
        assertArrayEquals(new float[]{0.1F, 1.0F, 0.22F}, boltColour("compound_v:second_coming_green"));
        assertArrayEquals(new float[]{0.45F, 0.45F, 0.5F}, boltColour(null));
    }

    private float[] boltColour(String name) {
        class_1538 bolt = new class_1538(class_1299.field_6112, world);
        if (name != null) bolt.method_5665(class_2561.method_43470(name));
        class_10041 state = new class_10041();
        new class_919().method_62481(bolt, state, 0F);
        class_4588.Recording vertices = new class_4588.Recording();
        class_919.method_72989(state, new float[]{0, 0, 0}, 1F, new float[]{1, 16, 1}, 1F, new class_4587().method_23760(), vertices);
        float[] v = vertices.vertices.get(0);
        return new float[]{v[3], v[4], v[5]};
    }

    @Test
    void mannequinBridgeSetsProfile() {
        class_11891 mannequin = new class_11891(class_1299.field_62515, world);
        class_9296 profile = class_9296.method_73307(new GameProfile(UUID.randomUUID(), "Dev"));
        ((MannequinProfileBridge) mannequin).compoundV$setMannequinProfile(profile);
        ((MannequinProfileBridge) mannequin).compoundV$setDescriptionHidden(true);
        assertSame(profile, mannequin.getProfile());
        assertTrue(mannequin.isDescriptionHidden());
    }
}
