/*
 * Client side of the second coming power. It registers four key bindings and, at the end of each
 * client tick, shows auras, streams key phases to the server and doubles flight speed. Key input
 * becomes SecondComingAbilityPayload messages carrying the key index and a phase code, sent on
 * press, on every held tick and on release. Scroll input reaches onScroll through
 * MouseScrollMixin. WAS_DOWN and ALTERNATE_MODE are static per-key state kept across ticks, and
 * previousFlightSpeed holds the speed to restore when the boost ends.
 */
package garlenix.compound_v.secondcoming;

import garlenix.compound_v.client.ClientKeyHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

import team.lodestar.lodestone.systems.rendering.lightning.LightningAuraManager;

public final class SecondComingClient implements ClientModInitializer {
    private static final float FLIGHT_SPEED_MULTIPLIER = 2.0F;
    private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("compound_v", "second_coming"));
    /**
     * Order matters: the array index is the key number sent to the server and tested in
     * endClientTick and onScroll.
     */
    private static final class_304[] KEYS = new class_304[]{
            key("key.compound_v.second_coming_lasers", GLFW.GLFW_KEY_V),
            key("key.compound_v.second_coming_lightning", GLFW.GLFW_KEY_C),
            key("key.compound_v.second_coming_telekinesis", GLFW.GLFW_KEY_X),
            key("key.compound_v.second_coming_healing", GLFW.GLFW_KEY_Z)
    };
    /**
     * Parallel to KEYS: the previous tick's pressed state, and whether the current press began in
     * alternate mode.
     */
    private static final boolean[] WAS_DOWN = new boolean[KEYS.length];
    private static final boolean[] ALTERNATE_MODE = new boolean[KEYS.length];
    private static boolean flightBoostApplied;
    private static float previousFlightSpeed = 0.05F;

    @Override
    public void onInitializeClient() {
        for (class_304 key : KEYS) KeyBindingHelper.registerKeyBinding(key);
        ClientTickEvents.END_CLIENT_TICK.register(SecondComingClient::endClientTick);
    }

    private static void endClientTick(class_310 client) {
        // All five conditions must hold. When any of them fails, the local aura is skipped, every
        // key counts as released and the flight boost is undone.
        boolean visible = client.field_1724 != null && client.field_1755 == null
                && !client.field_1724.method_7325()
                && client.field_1724.method_6059(SecondComingFeature.SECOND_COMING_EFFECT_ENTRY)
                && ClientKeyHandler.isClientPowerSelected(client.field_1724, SecondComingFeature.SECOND_COMING_EFFECT);
        if (client.field_1687 != null) {
            for (class_742 player : client.field_1687.method_18456()) {
                // Other players who have the effect keep their aura regardless of the local
                // player's state.
                if (player == client.field_1724 && !visible) continue;
                if (player.method_6059(SecondComingFeature.SECOND_COMING_EFFECT_ENTRY))
                    LightningAuraManager.showAura(player.method_5628(), 0x24FF58, 0.78F, 4);
            }
        }
        for (int i = 0; i < KEYS.length; i++) {
            boolean down = visible && KEYS[i].method_1434();
            if (down && !WAS_DOWN[i]) {
                // Only keys 1 and 3 have an alternate mode. It is chosen once at press time from
                // field_1832 and kept until release, even if field_1832 is let go.
                ALTERNATE_MODE[i] = (i == 1 || i == 3) && client.field_1690.field_1832.method_1434();
                // Phase 0 or 5 marks a press, 1 or 6 marks each held tick, and 2 marks a release.
                // Because the press tick is also a held tick, a new press sends 0 and then 1
                // within the same tick.
                send(i, ALTERNATE_MODE[i] ? 5 : 0);
            }
            if (down) send(i, ALTERNATE_MODE[i] ? 6 : 1);
            else if (WAS_DOWN[i]) {
                // A release is sent only when a player exists, but the alternate mode is reset
                // either way.
                if (client.field_1724 != null) send(i, 2);
                ALTERNATE_MODE[i] = false;
            }
            WAS_DOWN[i] = down;
        }
        if (client.field_1724 != null) {
            if (visible) {
                // The speed is captured only on the first boosted tick so the multiplier never
                // compounds: with 0.05 saved, every tick sets 0.1 rather than 0.1, 0.2, 0.4.
                if (!flightBoostApplied) {
                    previousFlightSpeed = client.field_1724.method_31549().method_7252();
                    flightBoostApplied = true;
                }
                client.field_1724.method_31549().method_7248(previousFlightSpeed * FLIGHT_SPEED_MULTIPLIER);
            } else if (flightBoostApplied) {
                client.field_1724.method_31549().method_7248(previousFlightSpeed);
                flightBoostApplied = false;
            }
        } else {
            // With no player, the flag is cleared without restoring anything, so the next boost
            // captures whatever speed the new player has.
            flightBoostApplied = false;
        }
    }

    private static void send(int key, int phase) {
        ClientPlayNetworking.send(new SecondComingFeature.SecondComingAbilityPayload(key, phase));
    }

    /**
     * Returns true only when the scroll was used, which makes MouseScrollMixin cancel the game's
     * handling. Key 0 is checked before key 2, so holding both sends only for key 0. A positive
     * amount sends phase 3 and a negative amount sends phase 4. Unlike endClientTick, this does
     * not check method_7325.
     */
    public static boolean onScroll(double amount) {
        class_310 client = class_310.method_1551();
        if (amount == 0.0 || client.field_1724 == null || client.field_1755 != null
                || !client.field_1724.method_6059(SecondComingFeature.SECOND_COMING_EFFECT_ENTRY)
                || !ClientKeyHandler.isClientPowerSelected(client.field_1724, SecondComingFeature.SECOND_COMING_EFFECT)) return false;
        if (KEYS[0].method_1434()) {
            send(0, amount > 0.0 ? 3 : 4);
            return true;
        }
        if (KEYS[2].method_1434()) {
            send(2, amount > 0.0 ? 3 : 4);
            return true;
        }
        return false;
    }

    private static class_304 key(String name, int key) {
        return new class_304(name, class_3675.class_307.field_1668, key, CATEGORY);
    }
}
