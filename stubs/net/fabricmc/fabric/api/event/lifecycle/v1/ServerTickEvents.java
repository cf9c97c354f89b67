// Stand-in for Fabric API's ServerTickEvents: the host calls END_WORLD_TICK after each server world tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public final class ServerTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(listeners -> world -> {
        for (EndWorldTick listener : listeners) listener.onEndTick(world);
    });

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
