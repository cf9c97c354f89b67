// Stand-in for Fabric API's ServerPlayNetworking: server receivers of client payloads, and sending payloads to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Sends to the player's client; only the integrated client's own player has one here. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transfer(payload);
        class_310 client = class_310.method_1551();
        if (client != null && client.serverPlayer == player) ClientPlayNetworking.receive(client, received);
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
