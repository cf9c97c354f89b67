/*
 * Invoker that lets other code call method_5729 of class_1297 directly, setting a numbered flag to
 * a boolean.
 */
package garlenix.compound_v.mixin.client;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1297.class)
public interface EntityXRayAccessor {
    @Invoker("method_5729")
    void compoundV$setTrackedFlag(int flag, boolean value);
}
