/*
 * Runs the mod's common setup once at game load. ConfigIO.load runs first, then effects, items,
 * the web projectile, client-to-server packets and the creative tab are registered. After that, a
 * hook is attached to the end of every world tick, and a use-entity callback is added. That
 * callback returns class_1269.field_5812 only when every condition in its chain holds; otherwise
 * it returns class_1269.field_5811.
 */
package garlenix.compound_v;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.entity.WebProjectileEntity;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.registry.ItemReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.ConfigIO;
import garlenix.compound_v.util.CreativeTabCompat;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_3486;

/** Main entrypoint of Compound V. */
public final class CompoundV implements ModInitializer {
    @Override
    public void onInitialize() {
        // Runs before every register call below, so any code those calls run sees the loaded
        // Config values, not the field defaults.
        ConfigIO.load();
        EffectReg.register();
        ItemReg.register();
        WebProjectileEntity.register();
        C2SPackets.register();
        CreativeTabCompat.register();
        // CompatGameplay.compatibilityWorldTick is called once per world at the end of each of
        // that world's ticks.
        ServerTickEvents.END_WORLD_TICK.register(CompatGameplay::compatibilityWorldTick);
        // A player with Deep rides an aquatic creature in water by right-clicking it.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> !world.method_8608()
                && player.method_6059(EffectReg.DEEP.entry()) && !CompoundVEffect.arePowersSuppressed(player)
                && entity instanceof class_1309 creature && (creature.method_5799() || creature.method_5777(class_3486.field_15517))
                && CompatGameplay.startRiding(player, creature, true) ? class_1269.field_5812 : class_1269.field_5811);
    }
}
