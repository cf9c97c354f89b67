// Stand-in for Fabric API's ServerPlayNetworking: server receivers of client payloads, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Sends to the player's client: the payload goes through its codec; the mod registers no client receivers. */
    public static void send(class_3222 player, class_8710 payload) {
        PayloadTypeRegistry.playS2C().transfer(payload);
    }

    /** Host side of a client send: decodes the payload and runs its receiver for the sending player. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transfer(payload);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(received.method_56479().comp_2242());
        if (handler != null) handler.receive(received, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {}
}
