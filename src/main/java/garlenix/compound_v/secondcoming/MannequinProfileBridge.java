/*
 * Setters for a class_9296 profile and a description-hidden flag on any implementing object.
 */
package garlenix.compound_v.secondcoming;

import net.minecraft.class_9296;

public interface MannequinProfileBridge {
    void compoundV$setMannequinProfile(class_9296 profile);

    void compoundV$setDescriptionHidden(boolean hidden);
}
