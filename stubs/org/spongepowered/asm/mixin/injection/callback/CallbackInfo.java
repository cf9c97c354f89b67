// Stand-in for Mixin's CallbackInfo: passed to @Inject handlers; cancel() makes the target method return early.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // Throws IllegalStateException; Mixin throws its own CancellationException.
        if (!cancellable) throw new IllegalStateException(name + " is not cancellable");
        cancelled = true;
    }
}
