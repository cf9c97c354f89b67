/*
 * Turns four Chosen One keys into ability packets for the server, and raises the local player's
 * flight speed while the power can be used. On each client tick, endClientTick compares every key
 * with WAS_DOWN from the previous tick and sends press, hold and release actions through send.
 * ALTERNATE_MODE keeps the variant chosen at a press until that key is released. onScroll sends
 * scroll actions only while the first key is held in its normal mode.
 */
package garlenix.compound_v.chosen;

import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.effect.CompoundVEffect;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class ChosenOneClient implements ClientModInitializer {
	private static final float FLIGHT_SPEED_MULTIPLIER = 1.5F;
	private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("compound_v", "chosen_one"));
	/**
	 * The array index is the ability number sent to the server, and WAS_DOWN and ALTERNATE_MODE
	 * use the same index.
	 */
	private static final class_304[] KEYS = new class_304[]{
		key("key.compound_v.chosen_one_laser", GLFW.GLFW_KEY_V),
		key("key.compound_v.chosen_one_fire", GLFW.GLFW_KEY_C),
		key("key.compound_v.chosen_one_ice", GLFW.GLFW_KEY_X),
		key("key.compound_v.chosen_one_energy_ball", GLFW.GLFW_KEY_Z)
	};
	private static final boolean[] WAS_DOWN = new boolean[KEYS.length];
	private static final boolean[] ALTERNATE_MODE = new boolean[KEYS.length];
	private static boolean flightBoostApplied;
	private static float previousFlightSpeed = 0.05F;

	@Override
	public void onInitializeClient() {
		for (class_304 key : KEYS) {
			KeyBindingHelper.registerKeyBinding(key);
		}
		ClientTickEvents.END_CLIENT_TICK.register(ChosenOneClient::endClientTick);
	}

	private static boolean powered(class_310 client) {
		return client.field_1724 != null
			&& client.field_1724.method_6059(ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY)
			&& ClientKeyHandler.isClientPowerSelected(client.field_1724, ChosenOneFeature.CHOSEN_ONE_EFFECT)
			&& !CompoundVEffect.arePowersSuppressed(client.field_1724);
	}

	private static void endClientTick(class_310 client) {
		boolean powered = powered(client);
		boolean canUseInput = powered && client.field_1755 == null && !client.field_1724.method_7325();
		for (int i = 0; i < KEYS.length; i++) {
			// When input is blocked, a held key reads as released, so its release action still
			// goes out.
			boolean down = canUseInput && KEYS[i].method_1434();
			// On the first tick a key is down, the press action and then a hold action are both
			// sent, so a press yields 0 then 1, or 5 then 6 in the sneak variant.
			if (down && !WAS_DOWN[i]) {
				// V, C and X have a sneak variant: 5 on press, 6 while held
				ALTERNATE_MODE[i] = i < 3 && (client.field_1724.method_5715() || client.field_1690.field_1832.method_1434());
				send(i, ALTERNATE_MODE[i] ? 5 : 0);
			}
			if (down) {
				send(i, ALTERNATE_MODE[i] ? 6 : 1);
			} else if (WAS_DOWN[i]) {
				if (client.field_1724 != null) {
					send(i, 2);
				}
				ALTERNATE_MODE[i] = false;
			}
			WAS_DOWN[i] = down;
		}

		// Without a player the flag is cleared and no speed is restored.
		if (client.field_1724 == null) {
			flightBoostApplied = false;
		} else if (powered) {
			// The original speed is read only once per boost; with 0.05 stored, 0.075 is set on
			// every powered tick and 0.05 is put back when the power stops.
			if (!flightBoostApplied) {
				previousFlightSpeed = client.field_1724.method_31549().method_7252();
				flightBoostApplied = true;
			}
			client.field_1724.method_31549().method_7248(previousFlightSpeed * FLIGHT_SPEED_MULTIPLIER);
		} else if (flightBoostApplied) {
			client.field_1724.method_31549().method_7248(previousFlightSpeed);
			flightBoostApplied = false;
		}
	}

	public static boolean onScroll(double amount) {
		class_310 client = class_310.method_1551();
		// A zero amount, an open screen, no usable power, the first key not held, or that key in
		// its sneak variant all return false and leave the scroll unhandled; otherwise a positive
		// amount sends action 3 and a negative one sends 4.
		if (amount == 0.0D || client.field_1755 != null || !powered(client) || !KEYS[0].method_1434() || ALTERNATE_MODE[0]) {
			return false;
		}
		send(0, amount > 0.0D ? 3 : 4);
		return true;
	}

	private static void send(int ability, int action) {
		ClientPlayNetworking.send(new ChosenOneFeature.ChosenAbilityPayload(ability, action));
	}

	private static class_304 key(String name, int keyCode) {
		return new class_304(name, class_3675.class_307.field_1668, keyCode, CATEGORY);
	}
}
