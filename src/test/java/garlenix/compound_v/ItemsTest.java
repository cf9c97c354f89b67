package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.registry.ItemReg;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1293;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ItemsTest {
    @Test
    void creativeTabListsTheEightItems() {
        new TestWorld();
        class_1761 tab = class_7923.field_44687.method_63535(class_2960.method_60655("compound_v", "compound_v"));
        List<String> ids = tab.getDisplayStacks().stream().map(s -> class_7923.field_41178.method_10221(s.method_7909()).method_12832()).toList();
        assertEquals(List.of("compound_v", "temp_v", "v1", "anti_v", "chosen_one_compound_v", "second_coming_vial", "superman_vial", "secret_serum"), ids);
    }

    private static void drink(Launcher l, class_1792 item) {
        item.method_7861(new class_1799(item), l.serverWorld, l.serverPlayer);
    }

    @Test
    void vialsGiveAndRemovePowers() throws Exception {
        Launcher l = new TestWorld().l;
        class_3222 p = l.serverPlayer;
        Map<Field, Object> saved = TestWorld.saveConfig();
        try {
            Config.badOutcomeChance = 0;
            drink(l, ItemReg.COMPOUND_V.get());
            List<class_1293> powers = TestWorld.compoundV(p);
            assertEquals(1, powers.size());
            assertEquals(-1, powers.get(0).method_5584());
            assertNotEquals(class_4081.field_18272, ((CompoundVEffect) powers.get(0).method_5579().comp_349()).method_18792());

            // without multi powers the old power is replaced
            drink(l, ItemReg.COMPOUND_V.get());
            assertEquals(1, TestWorld.compoundV(p).size());

            Config.tempVBadOutcomeChance = 1;
            drink(l, ItemReg.TEMP_V.get());
            assertEquals(2, TestWorld.compoundV(p).size());
            assertTrue(TestWorld.compoundV(p).stream().anyMatch(i -> i.method_5579().comp_349().method_18792() == class_4081.field_18272
                    && i.method_5584() == Config.tempVDuration));

            drink(l, ItemReg.ANTI_V.get());
            assertTrue(TestWorld.compoundV(p).isEmpty());

            for (Field f : Config.class.getFields()) if (f.getName().startsWith("v1Weight")) f.setInt(null, 0);
            Config.v1WeightDeep = 4;
            drink(l, ItemReg.V1.get());
            class_1293 deep = p.method_6112(EffectReg.DEEP.entry());
            assertNotNull(deep);
            assertEquals(2, deep.method_5578()); // top of Deep's three levels
        } finally {
            TestWorld.restoreConfig(saved);
            ItemReg.ANTI_V.get().method_7861(new class_1799(ItemReg.ANTI_V.get()), l.serverWorld, p);
        }
    }
}
