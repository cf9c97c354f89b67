/*
 * Tests the mod's items. The creative tab must list exactly eight items in order, and the web
 * projectile entity type must be registered at boot. Drinking each vial must give or remove powers
 * according to the config weights and chances. Config is saved first and restored in finally,
 * because the test zeroes every weight and sets only the ones it needs, leaving each drink one
 * possible outcome.
 */
package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.registry.ItemReg;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ItemsTest {
    @Test
    void creativeTabListsTheEightItemsAndTheWebIsRegisteredAtBoot() {
        new TestWorld();
        assertTrue(TestWorld.bootEntityTypes.contains(class_2960.method_60655("compound_v", "web_projectile")));
        class_1761 tab = class_7923.field_44687.method_63535(class_2960.method_60655("compound_v", "compound_v"));
        List<String> ids = tab.getDisplayStacks().stream().map(s -> class_7923.field_41178.method_10221(s.method_7909()).method_12832()).toList();
        assertEquals(List.of("compound_v", "temp_v", "v1", "anti_v", "chosen_one_compound_v", "second_coming_vial", "superman_vial", "secret_serum"), ids);
    }

    private static void drink(Launcher l, class_1792 item) {
        // Runs the item's effect directly with a fresh one-item stack on the server player.
        item.method_7861(new class_1799(item), l.serverWorld, l.serverPlayer);
    }

    /** The Compound V effects of the player as "path duration". */
    private static List<String> effects(class_3222 p) {
        return TestWorld.compoundV(p).stream().map(i -> class_7923.field_41174.method_10221(i.method_5579().comp_349()).method_12832() + " " + i.method_5584()).toList();
    }

    @Test
    void vialsGiveAndRemovePowersByConfigWeightsAndChances() throws Exception {
        Launcher l = new TestWorld().l;
        class_3222 p = l.serverPlayer;
        Map<Field, Object> saved = TestWorld.saveConfig();
        try {
            // Zeroes every public int field whose name starts with weight or v1Weight, so only
            // weights set afterwards can be rolled.
            for (Field f : Config.class.getFields()) if (f.getName().matches("(v1W|w)eight.*")) f.setInt(null, 0);
            Config.weightSpider = Config.weightWither = 1;
            Config.badOutcomeChance = 0;
            Config.tempVBadOutcomeChance = 1;
            drink(l, ItemReg.COMPOUND_V.get());
            // A duration of -1 marks the permanent Compound V power, compared with
            // Config.tempVDuration for Temp V.
            assertEquals(List.of("spider -1"), effects(p));
            Config.weightSpider = 0;
            Config.weightSlime = 1;
            drink(l, ItemReg.COMPOUND_V.get());
            assertEquals(List.of("slime -1"), effects(p), "the old power is replaced");

            int t = Config.tempVDuration;
            drink(l, ItemReg.TEMP_V.get());
            // With a bad outcome chance of 1, Temp V gives Wither, the only bad weight left, while
            // the permanent Slime power stays.
            assertEquals(List.of("slime -1", "wither " + t), effects(p), "a temporary failure");
            Config.tempVBadOutcomeChance = 0;
            Config.tempVEnableMultiPowers = true;
            Config.tempVMultiPowerMaxCount = 2;
            Config.weightSpider = 1;
            drink(l, ItemReg.TEMP_V.get());
            assertEquals(List.of("slime -1", "wither " + t, "spider " + t), effects(p), "multi powers keep the old one");
            drink(l, ItemReg.TEMP_V.get());
            // At the maximum of two powers, another drink replaces the older powers, and two
            // effects remain.
            assertEquals(2, effects(p).size(), "at the maximum count the old powers go");

            drink(l, ItemReg.ANTI_V.get());
            assertTrue(effects(p).isEmpty());
            Config.v1WeightDeep = 1;
            drink(l, ItemReg.V1.get());
            assertEquals(2, p.method_6112(EffectReg.DEEP.entry()).method_5578()); // top of Deep's three levels
        } finally {
            TestWorld.restoreConfig(saved);
        }
    }
}
