// Stand-in for Mixin's CallbackInfoReturnable: a CallbackInfo carrying the target method's return value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(R returnValue) {
        // Throws IllegalStateException if not cancellable; Mixin throws its own
        // CancellationException.
        cancel();
        this.returnValue = returnValue;
    }
}
