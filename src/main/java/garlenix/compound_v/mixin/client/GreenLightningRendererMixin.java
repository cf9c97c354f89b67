/*
 * Changes how selected lightning bolts are drawn by carrying a per-bolt verdict across four
 * injection points. The capture hook records each render state's verdict in a shared map.
 * method_72989 copies that verdict into a thread-local at its head, rewrites arguments of an inner
 * draw call while the flag is set, and clears the flag on return. The capture must run before the
 * draw for the same state; otherwise the lookup finds nothing and the bolt keeps its default
 * arguments.
 */
package garlenix.compound_v.mixin.client;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10041;
import net.minecraft.class_1538;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_919.class)
public abstract class GreenLightningRendererMixin {
    /**
     * Weak keys let entries disappear once a state object is no longer referenced elsewhere, and
     * the synchronized wrapper serialises put and get calls made from different threads.
     */
    @Unique
    private static final Map<class_10041, Boolean> compoundV$greenStates = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds a value only during one method_72989 call on the current thread and defaults to false.
     */
    @Unique
    private static final ThreadLocal<Boolean> compoundV$greenPass = ThreadLocal.withInitial(() -> false);

    @Inject(method = "method_62481", at = @At("TAIL"))
    private void compoundV$captureGreenBolt(
            class_1538 bolt,
            class_10041 state,
            float tickDelta,
            CallbackInfo ci
    ) {
        // Both the method_16914 check and an exact name match are required. A later capture that
        // fails either check stores false for the same state, overwriting an earlier true.
        boolean green = bolt.method_16914() && "compound_v:second_coming_green".equals(bolt.method_5477().getString());
        compoundV$greenStates.put(state, green);
    }

    @Inject(method = "method_72989", at = @At("HEAD"))
    private static void compoundV$beginGreenPass(
            class_10041 state,
            float[] start,
            float initialRadius,
            float[] end,
            float finalRadius,
            class_4587.class_4665 pose,
            class_4588 vertexConsumer,
            CallbackInfo ci
    ) {
        // A state that was never captured yields null, and Boolean.TRUE.equals turns that into
        // false instead of failing on unboxing.
        compoundV$greenPass.set(Boolean.TRUE.equals(compoundV$greenStates.get(state)));
    }

    @ModifyArgs(
            method = "method_72989",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_919;method_23183(Lorg/joml/Matrix4f;Lnet/minecraft/class_4588;FFIFFFFFFFZZZZ)V"
            )
    )
    private static void compoundV$recolorLightning(Args args) {
        // This runs for every call to method_23183 inside method_72989. Arguments 7, 8 and 9 are
        // replaced with the fixed values only while the flag is set, and all other arguments pass
        // through unchanged.
        if (compoundV$greenPass.get()) {
            args.set(7, 0.1F);
            args.set(8, 1.0F);
            args.set(9, 0.22F);
        }
    }

    @Inject(method = "method_72989", at = @At("RETURN"))
    private static void compoundV$endGreenPass(
            class_10041 state,
            float[] start,
            float initialRadius,
            float[] end,
            float finalRadius,
            class_4587.class_4665 pose,
            class_4588 vertexConsumer,
            CallbackInfo ci
    ) {
        // Removing the value, rather than setting it to false, drops the thread's stored entry, so
        // the next call starts from the initial false.
        compoundV$greenPass.remove();
    }
}
