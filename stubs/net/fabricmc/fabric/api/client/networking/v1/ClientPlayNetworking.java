// Stand-in for Fabric API's ClientPlayNetworking: client receivers of server payloads, and sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** Sends to the integrated server, which handles it for the client player's server twin. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(client.serverPlayer, payload);
    }

    /** Host side of a server send: runs the receiver of the (already decoded) payload. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, new Context(client, client.field_1724));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {}
}
