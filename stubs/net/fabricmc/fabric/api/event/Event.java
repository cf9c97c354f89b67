// Stand-in for Fabric API's Event: a list of listeners and an invoker built from them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** Creates an event whose invoker is made once from the live list of listeners. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        // A null listener is accepted here; Fabric API rejects it.
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
