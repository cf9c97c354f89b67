/*
 * Looks up a status effect's registry entry, the key that entity effect lookups such as runPower
 * use.
 */
package garlenix.compound_v.util;

import net.minecraft.class_1291;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Registry entries of status effects. */
public final class CVEntries {
    private CVEntries() {}

    public static class_6880<class_1291> of(class_1291 effect) {
        return class_7923.field_41174.method_47983(effect);
    }
}
