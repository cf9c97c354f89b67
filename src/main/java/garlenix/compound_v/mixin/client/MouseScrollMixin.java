/*
 * Lets mod powers consume vertical mouse scroll before the game's own handler runs.
 */
package garlenix.compound_v.mixin.client;

import garlenix.compound_v.chosen.ChosenOneClient;
import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.secondcoming.SecondComingClient;
import garlenix.compound_v.superman.SupermanClient;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseScrollMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void compoundV$onMouseScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Handlers are tried in this order and evaluation stops at the first that returns true, so
        // later handlers never see that scroll. A true result cancels the original method; if all
        // four return false, it runs normally. Only yOffset is passed on.
        if (SupermanClient.onScroll(yOffset) || ChosenOneClient.onScroll(yOffset)
                || SecondComingClient.onScroll(yOffset) || ClientKeyHandler.onScroll(yOffset)) ci.cancel();
    }
}
