package garlenix.compound_v;

import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.registry.ItemReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.ConfigIO;
import garlenix.compound_v.util.CreativeTabCompat;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** Main entrypoint of Compound V. */
public final class CompoundV implements ModInitializer {
    @Override
    public void onInitialize() {
        ConfigIO.load();
        EffectReg.register();
        ItemReg.register();
        C2SPackets.register();
        CreativeTabCompat.register();
        ServerTickEvents.END_WORLD_TICK.register(CompatGameplay::compatibilityWorldTick);
    }
}
