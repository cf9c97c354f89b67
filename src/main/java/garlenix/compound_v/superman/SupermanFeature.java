/*
 * Registers a power effect and two items, then serves one client-to-server payload that drives
 * three abilities: a laser delegated to SupermanLaserPower, a charged breath that pushes or pulls
 * nearby living entities, and a charged solar flare that hurts, knocks back and clears blocks.
 * Breath and flare follow start, hold and release packets: start checks a per-player cooldown and
 * stores a ChargeState, holds refresh it and drive action-bar text, particles and sounds, and
 * release scales its effect by ticks held, then sets the cooldown. All per-player state sits in
 * static UUID-keyed maps, which tickOwnedAbilities prunes and clearFor wipes. A fully held flare
 * also opens an exhaustion window during which powers count as off.
 */
package garlenix.compound_v.superman;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.PersistentData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class SupermanFeature implements ModInitializer {
	public static final class_2960 EFFECT_ID = id("superman");
	public static final class_2960 ITEM_ID = id("superman_vial");
	public static final SupermanEffect SUPERMAN_EFFECT = new SupermanEffect(class_4081.field_18271);
	/**
	 * The effect is registered and its registry result wrapped here, so this field must stay after
	 * SUPERMAN_EFFECT and before anything that checks the entry.
	 */
	public static final class_6880<class_1291> SUPERMAN_EFFECT_ENTRY = class_7923.field_41174.method_47983(
			class_2378.method_10230(class_7923.field_41174, EFFECT_ID, SUPERMAN_EFFECT));
	/**
	 * Items register during static initialisation, in field order, right after the effect.
	 */
	public static final class_1792 SUPERMAN_ITEM = registerItem(ITEM_ID, true);
	public static final class_2960 SECRET_ITEM_ID = id("secret_serum");
	public static final class_1792 SECRET_SERUM_ITEM = registerItem(SECRET_ITEM_ID, false);

	/**
	 * One laser instance serves every player; handleLaser always passes slot 0 to it.
	 */
	static final SupermanLaserPower LASERS = new SupermanLaserPower(class_4081.field_18271);
	/**
	 * Charge and timer maps are keyed by entity UUID and shared by all players; a missing key
	 * means no charge in progress or no active timer.
	 */
	private static final Map<UUID, ChargeState> BREATH_CHARGES = new HashMap<>();
	private static final Map<UUID, Long> BREATH_COOLDOWN_UNTIL = new HashMap<>();
	private static final Map<UUID, ChargeState> SOLAR_CHARGES = new HashMap<>();
	private static final Map<UUID, Long> SOLAR_COOLDOWN_UNTIL = new HashMap<>();
	private static final Map<UUID, Long> EXHAUSTED_UNTIL = new HashMap<>();

	/**
	 * Durations are in ticks and shown to players in seconds by dividing by 20, so breath charges
	 * to 5 s with a 10 s cooldown, flare to 10 s with a 20 s cooldown, and exhaustion lasts 25 s.
	 */
	private static final int BREATH_MAX_TICKS = 100;
	private static final int BREATH_COOLDOWN_TICKS = 200;
	private static final int SOLAR_MAX_TICKS = 200;
	private static final int SOLAR_COOLDOWN_TICKS = 400;
	private static final int EXHAUSTION_TICKS = 500;

	/**
	 * Both items share one settings builder; the flag only chooses SupermanItem over
	 * SecretSerumItem before registering it under the given id.
	 */
	private static class_1792 registerItem(class_2960 id, boolean superman) {
		class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, id);
		class_1792.class_1793 defaultSettings = new class_1792.class_1793()
				.method_63686(itemKey)
				.method_62833(new class_4174.class_4175().method_19240().method_19242(), CompatGameplay.originalDrink())
				.method_7889(1)
				.method_7894(class_1814.field_8904);

		class_1792 item = superman ? new SupermanItem(defaultSettings) :
				new SecretSerumItem(defaultSettings);

		class_2378.method_10230(class_7923.field_41178, id, item);

		return item;
	}

	@Override
	public void onInitialize() {
		// The payload type is registered before its receiver, so the codec is known when packets
		// arrive; each packet becomes one handleAbility call.
		PayloadTypeRegistry.playC2S().register(SupermanAbilityPayload.ID, SupermanAbilityPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(SupermanAbilityPayload.ID, (payload, context) ->
				handleAbility(context.player(), payload));
	}

	/**
	 * Requires the effect, the power being selected, no suppression and no exhaustion, so an
	 * exhausted holder reads as powerless even with the effect active.
	 */
	public static boolean hasSuperman(class_1309 entity) {
		return entity != null
				&& entity.method_6059(SUPERMAN_EFFECT_ENTRY)
				&& C2SPackets.isPowerSelected(entity, SUPERMAN_EFFECT)
				&& !CompoundVEffect.arePowersSuppressed(entity)
				&& !isExhausted(entity);
	}

	/**
	 * Exhaustion holds either while the stored deadline lies ahead or while the entity carries
	 * both status effects that releaseSolarFlare applies, so those two effects alone also count as
	 * exhaustion.
	 */
	public static boolean isExhausted(class_1309 entity) {
		if (entity == null || !entity.method_6059(SUPERMAN_EFFECT_ENTRY)) return false;
		Long until = EXHAUSTED_UNTIL.get(entity.method_5667());
		// The deadline is only checked, and removed once passed, when the entity sits in a server
		// level; otherwise only the effect check below decides.
		if (entity.method_73183() instanceof class_3218 level && until != null) {
			if (level.method_75260() < until) return true;
			EXHAUSTED_UNTIL.remove(entity.method_5667());
		}
		return entity.method_6059(class_1294.field_5909) && entity.method_6059(class_1294.field_5911);
	}

	/**
	 * Unknown ability codes fall through the switch and do nothing; code 1 has no handler here.
	 */
	private static void handleAbility(class_3222 player, SupermanAbilityPayload payload) {
		if (player.method_6059(SUPERMAN_EFFECT_ENTRY)
				&& C2SPackets.isPowerSelected(player, SUPERMAN_EFFECT)
				&& !CompoundVEffect.arePowersSuppressed(player)) {
			// A true persistent flag under this key blocks every ability silently.
			if (PersistentData.of(player).method_68566("compound_v_petrified", false)) return;
			class_3218 level = player.method_51469();
			if (isExhausted(player)) {
				// Only start actions 0 and 5 print the remaining time, so a stream of hold packets
				// during exhaustion stays quiet.
				if (payload.action() == 0 || payload.action() == 5) {
					// Rounds up to whole seconds with a floor of 1; with no stored deadline the
					// default of now+20 gives (20+19)/20 = 1, so "1s".
					player.method_7353(class_2561.method_43470("§cSolar exhaustion: " +
							Math.max(1, (EXHAUSTED_UNTIL.getOrDefault(player.method_5667(), level.method_75260() + 20) - level.method_75260() + 19) / 20) + "s"), true);
				}
				return;
			}
			switch (payload.ability()) {
				case 0 -> handleLaser(player, level, payload.action());
				case 2 -> handleBreath(player, level, payload.action());
				case 3 -> handleSolarFlare(player, level, payload.action());
			}
		}
	}

	/**
	 * Actions 3 and 4 scroll the laser setting by +1 and -1; other action codes are ignored.
	 */
	private static void handleLaser(class_3222 player, class_3218 level, int action) {
		switch (action) {
			case 0 -> LASERS.activate(player, 0, level);
			case 1 -> LASERS.holdActivate(player, 0, level);
			case 2 -> LASERS.onRelease(player, 0, level);
			case 3 -> LASERS.scrollAdjust(player, 0, level, 1);
			case 4 -> LASERS.scrollAdjust(player, 0, level, -1);
		}
	}

	// Actions: 0/5 start charging, 1/6 keep charging, 2 release; 5/6 (or sneaking) pull instead of push.
	private static void handleBreath(class_3222 player, class_3218 level, int action) {
		UUID id = player.method_5667();
		// Pull mode is fixed when the charge starts and stored in ChargeState; later hold packets
		// recompute this value but the stored one governs the release.
		boolean alternate = action == 5 || action == 6 || player.method_5715();
		if (action == 0 || action == 5) {
			long now = level.method_75260();
			Long until = BREATH_COOLDOWN_UNTIL.get(id);
			// Cooldown seconds round up: 41 ticks left gives (41+19)/20 = 3, shown as "3s".
			if (until != null && now < until) {
				player.method_7353(class_2561.method_43470("§cSuper Breath cooldown: " +
						Math.max(1, (until - now + 19) / 20) + "s"), true);
				return;
			}
			BREATH_COOLDOWN_UNTIL.remove(id);
			// A new start replaces any charge still in progress, resetting its start tick without
			// releasing it.
			BREATH_CHARGES.put(id, new ChargeState(now, alternate, now));
			showCharge(player, "Super Breath", 1, 5);
			playSound(level, player, class_3417.field_47192, 0.85f, alternate ? 0.72f : 0.92f);
			applyChargingSlowness(player);
		} else if (action == 1 || action == 6) {
			// Hold packets without a started charge, for example after a stale charge was
			// cancelled, are ignored.
			ChargeState state = BREATH_CHARGES.get(id);
			if (state == null) return;
			// Refreshing this tick keeps cancelStaleCharge from dropping the charge.
			state.lastHeldTick = level.method_75260();
			updateChargeDisplay(player, level, state, "Super Breath", BREATH_MAX_TICKS);
			spawnBreathCharge(level, player, state);
			applyChargingSlowness(player);
		} else if (action == 2) {
			// Cooldown is set only when a charge actually existed, so a stray release costs
			// nothing; the action bar is cleared either way.
			ChargeState state = BREATH_CHARGES.remove(id);
			if (state != null) {
				releaseBreath(player, level, state);
				BREATH_COOLDOWN_UNTIL.put(id, level.method_75260() + BREATH_COOLDOWN_TICKS);
			}
			clearActionBar(player);
		}
	}

	private static void releaseBreath(class_3222 player, class_3218 level, ChargeState state) {
		// Held time is floored at 1 tick, and charge is clamped to 0.2–1.0 of the 100-tick
		// maximum.
		long heldTicks = Math.max(1, level.method_75260() - state.startedAt);
		// Held 30 ticks gives charge 0.3, radius 4+8*0.3 = 6.4 and force 1+2.4*0.3 = 1.72; held 5
		// ticks clamps up to 0.2, radius 5.6, force 1.48.
		double charge = Math.min(1.0, Math.max(0.2, heldTicks / (double) BREATH_MAX_TICKS));
		double radius = 4.0 + 8.0 * charge;
		double force = 1.0 + 2.4 * charge;
		// The box query is square, so the distance check below trims it to a sphere of the same
		// radius.
		List<class_1297> affected = level.method_8333(player, player.method_5829().method_1014(radius),
				entity -> entity instanceof class_1309 && entity.method_5805());
		for (class_1297 entity : affected) {
			if (entity.method_5739(player) > radius) continue;
			class_243 away = entity.method_73189().method_1020(player.method_73189());
			// Entities at the player's own position are skipped because a near-zero vector cannot
			// be normalised into a direction.
			if (away.method_1027() < 1.0E-5) continue;
			class_243 push = away.method_1029();
			// Pull mode reverses the direction and lifts only 0.05 instead of 0.22, so targets are
			// drawn in with little upward hop.
			if (state.alternate) push = push.method_1021(-1.0);
			push = push.method_1021(force).method_1031(0.0, state.alternate ? 0.05 : 0.22, 0.0);
			entity.method_18799(entity.method_18798().method_1019(push));
			// field_6008 is zeroed on each moved entity; releaseSolarFlare does the same before
			// its hurt call.
			entity.field_6008 = 0;
		}
		spawnBreathBurst(level, player, radius, state.alternate);
		playSound(level, player, class_3417.field_47195, (float) (0.9 + charge * 0.8), state.alternate ? 0.68f : 0.88f);
		playSound(level, player, class_3417.field_49045, (float) (0.55 + charge * 0.55), state.alternate ? 0.62f : 1.08f);
	}

	private static void spawnBreathCharge(class_3218 level, class_3222 player, ChargeState state) {
		long now = level.method_75260();
		// Particles are throttled to at most one burst per 4 ticks however often hold packets
		// arrive.
		if (now - state.lastEffectTick < 4) return;
		state.lastEffectTick = now;
		class_243 dir = player.method_5720().method_1029();
		// Particles start 0.55 blocks ahead of the eye position along the look direction, slightly
		// lowered.
		class_243 mouth = player.method_5836(1.0f).method_1019(dir.method_1021(0.55));
		level.method_14199(class_2398.field_11204, false, false, mouth.field_1352, mouth.field_1351 - 0.08, mouth.field_1350,
				2, 0.06, 0.04, 0.06, 0.015);
		level.method_14199(class_2398.field_28013, false, false, mouth.field_1352, mouth.field_1351 - 0.08, mouth.field_1350,
				1, 0.04, 0.03, 0.04, 0.01);
	}

	private static void spawnBreathBurst(class_3218 level, class_3222 player, double radius, boolean suckIn) {
		class_243 dir = player.method_5720().method_1029();
		class_243 origin = player.method_5836(1.0f).method_1019(dir.method_1021(0.65));
		// At least five segments, otherwise two per block of radius: radius 6.4 gives ceil(12.8) =
		// 13 particle stations along the look line.
		int segments = Math.max(5, (int) Math.ceil(radius * 2.0));
		for (int i = 1; i <= segments; i++) {
			double distance = radius * i / segments;
			class_243 pos = origin.method_1019(dir.method_1021(distance));
			double spread = 0.05 + distance * 0.1;
			level.method_14199(class_2398.field_11204, false, false, pos.field_1352, pos.field_1351, pos.field_1350,
					suckIn ? 4 : 3, spread, spread * 0.65, spread, 0.035);
			level.method_14199(class_2398.field_28013, false, false, pos.field_1352, pos.field_1351, pos.field_1350,
					2, spread * 0.75, spread * 0.45, spread * 0.75, 0.025);
		}
		// A single particle at the origin marks the mode, with a different type for pull than for
		// push.
		level.method_14199(suckIn ? class_2398.field_49140 : class_2398.field_49139, false, false,
				origin.field_1352, origin.field_1351, origin.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
	}

	private static void handleSolarFlare(class_3222 player, class_3218 level, int action) {
		UUID id = player.method_5667();
		// Unlike breath, the flare has no pull variant: only actions 0, 1 and 2 are handled and
		// action 5 or 6 does nothing.
		if (action == 0) {
			long now = level.method_75260();
			Long until = SOLAR_COOLDOWN_UNTIL.get(id);
			if (until != null && now < until) {
				player.method_7353(class_2561.method_43470("§cSolar Flare cooldown: " +
						Math.max(1, (until - now + 19) / 20) + "s"), true);
				return;
			}
			SOLAR_COOLDOWN_UNTIL.remove(id);
			// The sound and aura calls below update this state's throttle fields, so it is stored
			// before they run.
			ChargeState state = new ChargeState(now, false, now);
			SOLAR_CHARGES.put(id, state);
			showCharge(player, "Solar Flare", 1, 10);
			playSolarChargeSound(level, player, state);
			spawnSolarChargeAura(level, player, state);
			applyChargingSlowness(player);
		} else if (action == 1) {
			ChargeState state = SOLAR_CHARGES.get(id);
			if (state == null) return;
			state.lastHeldTick = level.method_75260();
			updateChargeDisplay(player, level, state, "Solar Flare", SOLAR_MAX_TICKS);
			playSolarChargeSound(level, player, state);
			spawnSolarChargeAura(level, player, state);
			applyChargingSlowness(player);
		} else if (action == 2) {
			// Same release rule as breath: cooldown only when a charge existed, action bar always
			// cleared.
			ChargeState state = SOLAR_CHARGES.remove(id);
			if (state != null) {
				releaseSolarFlare(player, level, state);
				SOLAR_COOLDOWN_UNTIL.put(id, level.method_75260() + SOLAR_COOLDOWN_TICKS);
			}
			clearActionBar(player);
		}
	}

	private static void releaseSolarFlare(class_3222 player, class_3218 level, ChargeState state) {
		long heldTicks = Math.max(1, level.method_75260() - state.startedAt);
		// Charge is held ticks over 200, clamped to 0.1–1.0; the overcharge flag instead needs the
		// full 200 ticks.
		double charge = Math.min(1.0, Math.max(0.1, heldTicks / (double) SOLAR_MAX_TICKS));
		boolean overcharged = heldTicks >= SOLAR_MAX_TICKS;
		double radius = 3.0 + 9.0 * charge;
		// Damage grows faster than linearly with charge and is divided by the effect's strength
		// multiplier when that exceeds 1; at charge 0.5, 0.5^1.65 ≈ 0.319 gives 4+26*0.319 ≈ 12.3
		// before division.
		float damage = (float) ((4.0 + 26.0 * Math.pow(charge, 1.65)) / Math.max(1.0, SUPERMAN_EFFECT.getStrengthMultiplier(0)));
		// At charge 0.5, force is 0.45+1.55*0.5 = 1.225 and radius 3+9*0.5 = 7.5.
		double force = 0.45 + 1.55 * charge;
		List<class_1297> affected = level.method_8333(player, player.method_5829().method_1014(radius),
				entity -> entity instanceof class_1309 && entity.method_5805());
		for (class_1297 entity : affected) {
			// Square box query trimmed to a sphere, as in releaseBreath; the filter guarantees the
			// cast to class_1309 holds.
			if (entity.method_5739(player) > radius) continue;
			class_1309 living = (class_1309) entity;
			living.field_6008 = 0;
			CompoundVEffect.powerHurt(living, player.method_48923().method_48809(), damage);
			// Passes 300 when overcharged, otherwise 160*charge ticks with a floor of 40, so
			// charge 0.5 gives 80.
			living.method_20803(overcharged ? 300 : Math.max(40, (int) (160.0 * charge)));
			class_243 away = living.method_73189().method_1020(player.method_73189());
			// Only entities away from the centre are knocked back; every entity in range is still
			// hurt.
			if (away.method_1027() >= 1.0E-5) {
				class_243 push = away.method_1029().method_1021(force).method_1031(0.0, 0.32, 0.0);
				living.method_18799(living.method_18798().method_1019(push));
			}
		}
		// Blocks, particles and sounds are centred on the player's position, not on the eye or
		// look direction.
		destroySolarBlocks(level, player.method_73189(), charge);
		spawnSolarShockwave(level, player.method_73189(), radius);
		playSound(level, player, class_3417.field_14970, overcharged ? 2.7f : (float) (1.0 + charge), overcharged ? 0.48f : (float) (0.72 + 0.22 * (1.0 - charge)));
		playSound(level, player, class_3417.field_15013, overcharged ? 2.3f : (float) (0.85 + charge), overcharged ? 0.42f : 0.62f);
		if (overcharged) {
			// Exhaustion is stored as an absolute tick deadline, read by isExhausted and pruned by
			// tickOwnedAbilities.
			long until = level.method_75260() + EXHAUSTION_TICKS;
			EXHAUSTED_UNTIL.put(player.method_5667(), until);
			// Two ability flags are cleared and the change sent to the client only when both
			// checks on the player are false.
			if (!player.method_68878() && !player.method_7325()) {
				player.method_31549().field_7478 = false;
				player.method_31549().field_7479 = false;
				player.method_7355();
			}
			// Both effects last exactly as long as the deadline, so isExhausted's effect check and
			// its timestamp check expire together.
			player.method_6092(new class_1293(class_1294.field_5909, EXHAUSTION_TICKS, 0, false, true, true));
			player.method_6092(new class_1293(class_1294.field_5911, EXHAUSTION_TICKS, 0, false, true, true));
		}
	}

	private static void spawnSolarShockwave(class_3218 level, class_243 origin, double radius) {
		// Six evenly spaced rings of 64 points each, 384 particles in all, each ring placed 0.06
		// higher than the one inside it.
		int rings = 6;
		int points = 64;
		for (int ringIndex = 1; ringIndex <= rings; ringIndex++) {
			double ringRadius = radius * ringIndex / rings;
			for (int i = 0; i < points; i++) {
				double angle = Math.PI * 2.0 * i / points;
				level.method_14199(class_2398.field_11240, false, false,
						origin.field_1352 + Math.cos(angle) * ringRadius,
						origin.field_1351 + 0.15 + ringIndex * 0.06,
						origin.field_1350 + Math.sin(angle) * ringRadius,
						1, 0.04, 0.08, 0.04, 0.01);
			}
		}
	}

	private static void spawnSolarChargeAura(class_3218 level, class_3222 player, ChargeState state) {
		long now = level.method_75260();
		// Throttled to one aura per 3 ticks, separate from breath's 4-tick throttle since each
		// ChargeState keeps its own tick.
		if (now - state.lastEffectTick < 3) return;
		state.lastEffectTick = now;
		// Elapsed 100 ticks gives charge 0.5, radius 0.85+3.35*0.5 ≈ 2.53, 9+7 = 16 flames per
		// loop and 1+1 = 2 loops.
		double charge = Math.min(1.0, Math.max(0.05, (now - state.startedAt) / (double) SOLAR_MAX_TICKS));
		double radius = 0.85 + 3.35 * charge;
		int flames = 9 + (int) Math.floor(charge * 15.0);
		int loops = 1 + (int) Math.floor(charge * 2.0);
		// The base angle advances with the game tick, so successive auras rotate, faster at higher
		// charge.
		double turn = now * (0.16 + charge * 0.08);
		for (int loop = 0; loop < loops; loop++) {
			double loopRadius = radius * (0.74 + 0.26 * (loop + 1) / loops);
			// A single loop sits at a fixed 0.45 height; with several loops they spread evenly up
			// to 1.05, and the branch also avoids dividing by loops-1 = 0.
			double y = player.method_23318() + 0.18 + (loops == 1 ? 0.45 : loop * 1.05 / (loops - 1));
			for (int i = 0; i < flames; i++) {
				double angle = turn + Math.PI * 2.0 * i / flames + loop * 0.72;
				double rise = Math.sin(angle * 2.0 + now * 0.11) * 0.16;
				double x = player.method_23317() + Math.cos(angle) * loopRadius;
				double yy = y + rise;
				double z = player.method_23321() + Math.sin(angle) * loopRadius;
				level.method_14199(class_2398.field_11240, false, false, x, yy, z, 1,
						0.025, 0.055, 0.025, 0.008 + charge * 0.012);
				// From charge 0.65, every fourth flame, counting across loops, gets a second
				// particle just above it.
				if (charge >= 0.65 && (i + loop) % 4 == 0) {
					level.method_14199(class_2398.field_11239, false, false, x, yy + 0.08, z, 1,
							0.015, 0.035, 0.015, 0.0);
				}
			}
		}
	}

	/**
	 * Clears non-air blocks in a sphere around the centre whose hardness is within a limit that
	 * falls with distance, and returns how many were replaced.
	 */
	private static int destroySolarBlocks(class_3218 level, class_243 center, double charge) {
		// At charge 0.5, radius is 1.4+5.1*0.5 = 3.95, scanned as a cube of half-width 4, and the
		// hardness limit is 1.5+98.5*0.5^1.55 ≈ 35.1.
		double radius = 1.4 + 5.1 * charge;
		int blockRadius = (int) Math.ceil(radius);
		float maxHardness = (float) (1.5 + 98.5 * Math.pow(charge, 1.55));
		int destroyed = 0;
		int cx = (int) Math.floor(center.field_1352);
		int cy = (int) Math.floor(center.field_1351);
		int cz = (int) Math.floor(center.field_1350);
		for (int x = -blockRadius; x <= blockRadius; x++) {
			for (int y = -blockRadius; y <= blockRadius; y++) {
				for (int z = -blockRadius; z <= blockRadius; z++) {
					double distSq = x * x + y * y + z * z;
					if (distSq > radius * radius) continue;
					class_2338 targetPos = new class_2338(cx + x, cy + y, cz + z);
					class_2680 state = level.method_8320(targetPos);
					// Air and blocks with block entities are left alone.
					if (state.method_26215() || state.method_31709()) continue;
					// Negative hardness marks blocks that are skipped outright, whatever the
					// charge.
					float hardness = state.method_26214(level, targetPos);
					if (hardness < 0) continue;
					// The limit drops by up to 55% at the edge: 2 blocks out of radius 3.95 gives
					// a factor of about 0.72, so a limit of roughly 25.3.
					float distanceMultiplier = (float) (1.0 - Math.sqrt(distSq) / radius * 0.55);
					// The 0.6 floor keeps the softest blocks breakable even when distance pushes
					// the limit lower.
					if (hardness > Math.max(0.6f, maxHardness * distanceMultiplier)) continue;
					// Each block is replaced with the default state of class_2246.field_10124, and
					// counted only when the set call reports success.
					if (level.method_8501(targetPos, class_2246.field_10124.method_9564())) destroyed++;
				}
			}
		}
		return destroyed;
	}

	private static void playSolarChargeSound(class_3218 level, class_3222 player, ChargeState state) {
		// Step is elapsed seconds rounded up and clamped to 1–10, so the start call with 0 elapsed
		// is step 1.
		int step = Math.min(10, Math.max(1, (int) Math.ceil((level.method_75260() - state.startedAt) / 20.0)));
		// A sound plays only when the step rises; lastSoundStage starts at 0, so step 1 plays once
		// at start, then one sound per new second.
		if (step <= state.lastSoundStage) return;
		state.lastSoundStage = step;
		double progress = step / 10.0;
		playSound(level, player, class_3417.field_15013, (float) (0.62 + progress * 0.78), (float) (0.58 + progress * 0.62));
	}

	private static void playSound(class_3218 level, class_3222 player, class_3414 sound,
								  float volume, float pitch) {
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), sound, class_3419.field_15248, volume, pitch);
	}

	/**
	 * The effect lasts 8 ticks and is renewed by each start or hold packet, so it lapses shortly
	 * after holding stops.
	 */
	private static void applyChargingSlowness(class_3222 player) {
		player.method_6092(new class_1293(class_1294.field_5909, 8, 0, false, false, true));
	}

	private static void updateChargeDisplay(class_3222 player, class_3218 level, ChargeState state, String name,
										   int maxTicks) {
		// Breath's 100 ticks give a 5-step display and the flare's 200 ticks a 10-step one.
		int max = maxTicks / 20;
		// Elapsed 45 ticks gives ceil(2.25) = 3, shown as "3/5"; the value never exceeds the
		// maximum while still held.
		int current = Math.min(max, Math.max(1, (int) Math.ceil((level.method_75260() - state.startedAt) / 20.0)));
		// Text is resent only on change; lastDisplayed starts at 1 to match the "1/max" sent at
		// start.
		if (current != state.lastDisplayed) {
			state.lastDisplayed = current;
			showCharge(player, name, current, max);
		}
	}

	private static void showCharge(class_3222 player, String name, int current, int max) {
		player.method_7353(class_2561.method_43470("§e" + name + " Charge: §f" + current + "/" + max), true);
	}

	private static void clearActionBar(class_3222 player) {
		// An empty text on the action bar overwrites the charge or cooldown message.
		player.method_7353(class_2561.method_43470(""), true);
	}

	/**
	 * Drops charges whose hold packets stopped, and removes timers whose deadline has passed, for
	 * one player.
	 */
	static void tickOwnedAbilities(class_3222 player, class_3218 level) {
		long now = level.method_75260();
		cancelStaleCharge(player, BREATH_CHARGES, now);
		cancelStaleCharge(player, SOLAR_CHARGES, now);
		// Expired entries are removed here as well as lazily by isExhausted and the start
		// handlers; either path leaves the same result.
		Long exhaustedUntil = EXHAUSTED_UNTIL.get(player.method_5667());
		if (exhaustedUntil != null && now >= exhaustedUntil) EXHAUSTED_UNTIL.remove(player.method_5667());
		Long solarUntil = SOLAR_COOLDOWN_UNTIL.get(player.method_5667());
		if (solarUntil != null && now >= solarUntil) SOLAR_COOLDOWN_UNTIL.remove(player.method_5667());
		Long breathUntil = BREATH_COOLDOWN_UNTIL.get(player.method_5667());
		if (breathUntil != null && now >= breathUntil) BREATH_COOLDOWN_UNTIL.remove(player.method_5667());
	}

	private static void cancelStaleCharge(class_3222 player, Map<UUID, ChargeState> charges, long now) {
		ChargeState state = charges.get(player.method_5667());
		// A charge survives up to 5 ticks without a hold packet; after that it is dropped without
		// releasing, so no effect fires and no cooldown starts.
		if (state == null || now - state.lastHeldTick <= 5) return;
		charges.remove(player.method_5667());
		clearActionBar(player);
	}

	/**
	 * Removes every entry for the entity, cooldowns included; the two exhaustion effects are
	 * removed only when an exhaustion deadline was stored.
	 */
	static void clearFor(class_1309 entity) {
		UUID id = entity.method_5667();
		BREATH_CHARGES.remove(id);
		BREATH_COOLDOWN_UNTIL.remove(id);
		SOLAR_CHARGES.remove(id);
		SOLAR_COOLDOWN_UNTIL.remove(id);
		if (EXHAUSTED_UNTIL.remove(id) != null) {
			entity.method_6016(class_1294.field_5909);
			entity.method_6016(class_1294.field_5911);
		}
		// Only players receive the action-bar reset.
		if (entity instanceof class_3222 player) clearActionBar(player);
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("compound_v", path);
	}

	public record SupermanAbilityPayload(int ability, int action) implements class_8710 {
		public static final class_8710.class_9154<SupermanAbilityPayload> ID =
				new class_8710.class_9154<>(id("superman_ability"));
		/**
		 * The writer sends ability then action as two ints and the reader takes them back in that
		 * order; changing one side alone breaks decoding.
		 */
		public static final class_9139<class_2540, SupermanAbilityPayload> CODEC =
				class_8710.method_56484((payload, buffer) -> {
					buffer.method_53002(payload.ability());
					buffer.method_53002(payload.action());
				}, buffer -> new SupermanAbilityPayload(buffer.readInt(), buffer.readInt()));

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	private static final class ChargeState {
		private final long startedAt;
		private final boolean alternate;
		private long lastHeldTick;
		/**
		 * Starting at half the minimum long lets the first throttle check run its subtraction
		 * without overflow and pass, so particles appear on the first call.
		 */
		private long lastEffectTick = Long.MIN_VALUE / 2;
		private int lastSoundStage;
		/**
		 * Matches the "1/max" text sent at start so the first hold packet does not resend it.
		 */
		private int lastDisplayed = 1;

		private ChargeState(long startedAt, boolean alternate, long lastHeldTick) {
			this.startedAt = startedAt;
			this.alternate = alternate;
			this.lastHeldTick = lastHeldTick;
		}
	}

	private record XRayBlock(class_2680 original, long expiresAt, UUID owner) {
	}

}
