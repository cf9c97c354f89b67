/*
 * Builds one creative inventory tab for the mod with FabricItemGroup, titled by the translation
 * key itemGroup.compound_v and showing a V1 stack as its icon, then registers it under
 * compound_v:compound_v. The entries lambda adds eight items in a fixed order, taken from ItemReg
 * suppliers and from static item fields on three feature classes.
 */
package garlenix.compound_v.util;

import garlenix.compound_v.chosen.ChosenOneFeature;
import garlenix.compound_v.registry.ItemReg;
import garlenix.compound_v.secondcoming.SecondComingFeature;
import garlenix.compound_v.superman.SupermanFeature;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CreativeTabCompat {
    private CreativeTabCompat() {}

    private static boolean registered = false;

    public static void register() {
        // Repeat calls return here, so the tab is built and registered at most once per run.
        if (registered) return;
        registered = true;
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.compound_v"))
                .method_47320(() -> new class_1799(ItemReg.V1.get()))
                .method_47317((ctx, entries) -> {
                    // Items show in the tab in the order they are added. The suppliers and static
                    // fields are read only when the tab's contents are built, not when register
                    // runs.
                    entries.method_45421(ItemReg.COMPOUND_V.get());
                    entries.method_45421(ItemReg.TEMP_V.get());
                    entries.method_45421(ItemReg.V1.get());
                    entries.method_45421(ItemReg.ANTI_V.get());
                    entries.method_45421(ChosenOneFeature.CHOSEN_ONE_ITEM);
                    entries.method_45421(SecondComingFeature.SECOND_COMING_ITEM);
                    entries.method_45421(SupermanFeature.SUPERMAN_ITEM);
                    entries.method_45421(SupermanFeature.SECRET_SERUM_ITEM);
                })
                .method_47324();
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("compound_v", "compound_v"), tab);
    }
}
