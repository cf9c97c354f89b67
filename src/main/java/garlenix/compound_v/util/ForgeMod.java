package garlenix.compound_v.util;

import net.minecraft.class_1320;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Stand-ins for Forge's builtin attribute references ({@code ForgeMod.STEP_HEIGHT_ADDITION},
 * {@code ForgeMod.BLOCK_REACH}, {@code ForgeMod.ENTITY_REACH}), backed by vanilla attributes.
 */
public final class ForgeMod {
    private ForgeMod() {}

    /**
     * All three are built with of(value) alone, so entry() returns null for each. get() returns
     * the class_5134 field it holds.
     */
    public static final RegistryObject<class_6880<class_1320>> STEP_HEIGHT_ADDITION =
            RegistryObject.of(class_5134.field_47761);
    public static final RegistryObject<class_6880<class_1320>> BLOCK_REACH =
            RegistryObject.of(class_5134.field_47758);
    public static final RegistryObject<class_6880<class_1320>> ENTITY_REACH =
            RegistryObject.of(class_5134.field_47759);
}
