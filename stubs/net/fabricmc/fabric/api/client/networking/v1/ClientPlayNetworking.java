// Stand-in for Fabric API's ClientPlayNetworking: sending payloads to the server (refused when no player is in a game).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    /** Sends to the integrated server, which handles it for the client player's server twin; with no player there is no connection. */
    public static void send(class_8710 payload) {
        if (class_310.method_1551().field_1724 == null) throw new IllegalStateException("not in a game: no connection to send on");
        // Handled at once here, unlike Fabric API's networked send.
        ServerPlayNetworking.receive(class_310.method_1551().serverPlayer, payload);
    }
}
