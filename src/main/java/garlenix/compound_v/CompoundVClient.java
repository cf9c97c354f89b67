package garlenix.compound_v;

import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.keybinds.KeyBindings;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Client entrypoint of Compound V: key bindings and the per-tick key handling. */
public final class CompoundVClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyBindings.register();
        ClientTickEvents.END_CLIENT_TICK.register(ClientKeyHandler::endClientTick);
    }
}
