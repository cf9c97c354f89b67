// Stand-in for Fabric API's ClientPlayNetworking: sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    /** Sends to the integrated server, which handles it for the client player's server twin. */
    public static void send(class_8710 payload) {
        ServerPlayNetworking.receive(class_310.method_1551().serverPlayer, payload);
    }
}
