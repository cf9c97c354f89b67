/*
 * Implements MannequinProfileBridge on class_11891 by writing straight into two of its private
 * fields. Other code can then swap the mannequin's profile or hide its description through the
 * interface. The Shadow fields must match the target class's field names and types for the mixin
 * to apply.
 */
package garlenix.compound_v.mixin;

import garlenix.compound_v.secondcoming.MannequinProfileBridge;

import net.minecraft.class_11891;
import net.minecraft.class_9296;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_11891.class)
public abstract class MannequinProfileMixin implements MannequinProfileBridge {
    @Shadow
    private class_9296 profile;
    @Shadow
    private boolean hideDescription;

    @Override
    public void compoundV$setMannequinProfile(class_9296 profile) {
        this.profile = profile;
    }

    @Override
    public void compoundV$setDescriptionHidden(boolean hidden) {
        this.hideDescription = hidden;
    }
}
