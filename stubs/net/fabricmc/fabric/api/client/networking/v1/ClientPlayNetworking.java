// Stand-in for Fabric API's ClientPlayNetworking: sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    /** Sends to the integrated server, which handles it for the client player's server twin. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(client.serverPlayer, payload);
    }
}
