/*
 * Mixin that runs when method_8320 on class_853 returns. It replaces the result with
 * SupermanClient.xRayRenderState, which receives the queried position and the original value, so
 * any change to what is returned for a position is decided there.
 */
package garlenix.compound_v.mixin.client;

import garlenix.compound_v.superman.SupermanClient;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_853.class)
public abstract class BlockXRayRenderMixin {
    @Inject(method = "method_8320", at = @At("RETURN"), cancellable = true)
    private void compoundV$renderXRayState(class_2338 pos, CallbackInfoReturnable<class_2680> cir) {
        cir.setReturnValue(SupermanClient.xRayRenderState(pos, cir.getReturnValue()));
    }
}
