/*
 * Turns client ability packets into server-side attacks for a status effect and a drinkable item
 * that are both registered when the class loads. Each packet carries an ability slot and an action
 * code, and handleAbility routes it to one handler per slot. Most abilities resolve at once, but
 * armed fists, energy-ball charges and flying energy balls live in shared static maps and a list
 * keyed by player UUID. tickWorldAbilities, run at the end of every world tick, moves the balls,
 * redraws fist auras, drops stale entries and purges cooldowns that have passed. Cooldowns are
 * stored as absolute tick deadlines: cooldownReady checks one before startCooldown writes a new
 * one.
 */
package garlenix.compound_v.chosen;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatDustParticle;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.PersistentData;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2394;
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
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.joml.Vector3f;

/**
 * Registration of the effect and item happens in static initialisers, so it runs when this class
 * is loaded; onInitialize only wires networking and events.
 */
public final class ChosenOneFeature implements ModInitializer {
	public static final class_2960 EFFECT_ID = id("chosen_one");
	public static final class_2960 ITEM_ID = id("chosen_one_compound_v");
	/**
	 * Ranges are in blocks. The tick spans below are written as seconds times 20, matching
	 * cooldownReady, which divides remaining ticks by 20 to print seconds. For example,
	 * ENERGY_FIST_COOLDOWN is 240 ticks.
	 */
	private static final double FIRE_RANGE = 16.0D;
	private static final double SHOCKWAVE_RADIUS = 9.0D;
	private static final double ICE_SPIKE_RADIUS = 12.0D;
	private static final long ENERGY_FIST_DURATION = 10L * 20L;
	private static final long ENERGY_FIST_COOLDOWN = 12L * 20L;
	private static final long ENERGY_SHOCKWAVE_COOLDOWN = 10L * 20L;
	private static final long ICE_MANIPULATION_COOLDOWN = 10L * 20L;
	private static final long ENERGY_BALL_COOLDOWN = 15L * 20L;
	private static final long LIGHTNING_COOLDOWN = 1L * 20L;
	/**
	 * A charge reaches ratio 1.0 after 60 ticks of holding; handleEnergyBall and releaseEnergyBall
	 * both divide elapsed ticks by this value.
	 */
	private static final long ENERGY_BALL_MAX_CHARGE = 3L * 20L;
	/**
	 * Counted in ball ticks rather than level time; tickEnergyBall explodes a ball in place once
	 * this many steps have run.
	 */
	private static final int ENERGY_BALL_MAX_LIFETIME = 90;

	/**
	 * Dust colours are RGB components from 0 to 1, followed by a particle scale.
	 */
	private static final CompatDustParticle WHITE = new CompatDustParticle(new Vector3f(1.0F, 1.0F, 1.0F), 1.15F);
	private static final CompatDustParticle ICE_PALE = new CompatDustParticle(new Vector3f(0.62F, 0.94F, 1.0F), 1.0F);
	private static final CompatDustParticle ICE_BLUE = new CompatDustParticle(new Vector3f(0.12F, 0.48F, 1.0F), 0.90F);
	private static final CompatDustParticle ENERGY_CYAN = new CompatDustParticle(new Vector3f(0.18F, 0.94F, 1.0F), 1.05F);
	private static final CompatDustParticle ENERGY_BLUE = new CompatDustParticle(new Vector3f(0.12F, 0.30F, 1.0F), 0.95F);

	public static final ChosenOneEffect CHOSEN_ONE_EFFECT = new ChosenOneEffect(class_4081.field_18271);
	public static final class_6880<class_1291> CHOSEN_ONE_EFFECT_ENTRY;

	static {
		class_2378.method_10230(class_7923.field_41174, EFFECT_ID, CHOSEN_ONE_EFFECT);
		CHOSEN_ONE_EFFECT_ENTRY = class_7923.field_41174.method_47983(CHOSEN_ONE_EFFECT);
	}

	/**
	 * Armed fists per player, each with the world it was armed in and an absolute expiry tick.
	 */
	private static final Map<UUID, FistState> ENERGY_FISTS = new ConcurrentHashMap<>();
	/**
	 * Energy-ball charges still being held, one per player.
	 */
	private static final Map<UUID, ChargeState> ENERGY_CHARGES = new ConcurrentHashMap<>();
	/**
	 * The five cooldown maps hold the tick at which the power may be used again; a missing entry
	 * means ready.
	 */
	private static final Map<UUID, Long> ENERGY_FIST_COOLDOWNS = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> ENERGY_SHOCKWAVE_COOLDOWNS = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> ICE_MANIPULATION_COOLDOWNS = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> ENERGY_BALL_COOLDOWNS = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> LIGHTNING_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Tick of each player's most recent fire spray; sprayFire uses it to run at most once per tick
	 * per player.
	 */
	private static final Map<UUID, Long> LAST_FIRE_SPRAY = new ConcurrentHashMap<>();
	/**
	 * Contact-fire deadlines per caster and target pair, so one flyer can hit many targets while
	 * each pair is limited separately.
	 */
	private static final Map<FlightHitKey, Long> FLIGHT_FIRE_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Energy balls in flight across all worlds; each tick only the balls whose level matches the
	 * ticking world are advanced.
	 */
	private static final List<EnergyBallState> ENERGY_BALLS = new CopyOnWriteArrayList<>();

	/**
	 * The builder chain sets the item's registry key from ITEM_ID, a food component together with
	 * CompatGameplay.originalDrink(), and two further properties, one of them the value 1.
	 */
	public static final class_1792 CHOSEN_ONE_ITEM = class_2378.method_10230(
		class_7923.field_41178,
		ITEM_ID,
		new ChosenOneItem(new class_1792.class_1793()
			.method_63686(class_5321.method_29179(class_7924.field_41197, ITEM_ID))
			.method_62833(new class_4174.class_4175().method_19240().method_19242(), CompatGameplay.originalDrink())
			.method_7889(1)
			.method_7894(class_1814.field_8904))
	);

	@Override
	public void onInitialize() {
		// The payload type is registered before its receiver, and the receiver sends every packet
		// into handleAbility.
		PayloadTypeRegistry.playC2S().register(ChosenAbilityPayload.ID, ChosenAbilityPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(ChosenAbilityPayload.ID, (payload, context) -> handleAbility(context.player(), payload));
		// Runs for every attack. handleEnergyFistAttack returns the same result on every path, so
		// it adds the fist hit without changing what the callback returns.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, result) -> handleEnergyFistAttack(player, entity));
		// END_WORLD_TICK fires once per server world, which is why each tick step filters its
		// state by level.
		ServerTickEvents.END_WORLD_TICK.register(ChosenOneFeature::tickWorldAbilities);
	}

	/**
	 * All four checks must pass: the entity is not null, it has the effect entry, this power is
	 * the selected one, and powers are not suppressed. A null entity returns false at once.
	 */
	public static boolean hasChosenOne(class_1309 entity) {
		return entity != null
			&& entity.method_6059(CHOSEN_ONE_EFFECT_ENTRY)
			&& C2SPackets.isPowerSelected(entity, CHOSEN_ONE_EFFECT)
			&& !CompoundVEffect.arePowersSuppressed(entity);
	}

	private static void handleAbility(class_3222 player, ChosenAbilityPayload payload) {
		// Petrified players, flagged in persistent data, and players without the power are ignored
		// silently.
		if (!hasChosenOne(player) || PersistentData.of(player).method_68566("compound_v_petrified", false)) {
			return;
		}

		class_3218 level = player.method_51469();
		// Slots 0 to 3 map to the four ability groups; any other slot value is dropped.
		switch (payload.ability()) {
			case 0 -> handleLaserOrFist(player, level, payload.action());
			case 1 -> handleFireControl(player, level, payload.action());
			case 2 -> handleIceOrLightning(player, level, payload.action());
			case 3 -> handleEnergyBall(player, level, payload.action());
			default -> {
			}
		}
	}

	private static void handleLaserOrFist(class_3222 player, class_3218 level, int action) {
		UUID id = player.method_5667();
		// Action 5 arms the fist, action 6 refreshes an already armed fist
		if (action == 5) {
			if (cooldownReady(ENERGY_FIST_COOLDOWNS, player, level, "White Energy Fist")) {
				armEnergyFist(player, level, true);
			}
			return;
		}
		if (action == 6) {
			if (ENERGY_FISTS.containsKey(id)) {
				armEnergyFist(player, level, false);
			}
			return;
		}
		if (action == 2 && ENERGY_FISTS.containsKey(id)) {
			return;
		}
		if (action == 0) {
			ENERGY_FISTS.remove(id);
		}
		// Actions 0 to 4 reach the laser effect through dispatch; any other code arrives there and
		// is ignored.
		dispatch((CompoundVEffect) EffectReg.LASER_EYES_ADVANCED.get(), player, level, action);
	}

	/**
	 * Replacing the map entry resets the expiry to now plus 200 ticks, so a refresh with action 6
	 * extends an armed fist. No cooldown starts here; the cooldown begins only when the fist lands
	 * a hit.
	 */
	private static void armEnergyFist(class_3222 player, class_3218 level, boolean sendMessage) {
		long now = level.method_75260();
		ENERGY_FISTS.put(player.method_5667(), new FistState(level, now + ENERGY_FIST_DURATION));
		spawnFistAura(level, player);
		if (sendMessage) {
			player.method_7353(class_2561.method_43470("\u00a7fWhite Energy Fist armed"), true);
			playSound(level, player, class_3417.field_15013, 0.85F, 1.45F);
		}
	}

	private static class_1269 handleEnergyFistAttack(class_1657 attacker, class_1297 target) {
		if (!(attacker instanceof class_3222 player) || !(target instanceof class_1309 living)) {
			return class_1269.field_5811;
		}

		FistState state = ENERGY_FISTS.get(player.method_5667());
		// The fist is stale if there is no entry, it was armed in another world, its expiry tick
		// has passed, or the power is gone. A stale entry is removed and the attack proceeds
		// normally.
		if (state == null || state.level != player.method_51469() || state.expiresAt < state.level.method_75260() || !hasChosenOne(player)) {
			ENERGY_FISTS.remove(player.method_5667());
			return class_1269.field_5811;
		}

		// The fist is consumed by a single hit, and the 240-tick cooldown starts from the tick of
		// that hit.
		ENERGY_FISTS.remove(player.method_5667());
		startCooldown(ENERGY_FIST_COOLDOWNS, player, state.level, ENERGY_FIST_COOLDOWN);
		damageFinal(player, living, 18.0D);

		// The push direction runs from attacker to target. If the two positions nearly coincide
		// (squared length under 0.00001), the attacker's look direction is used, so the vector is
		// never normalised from zero length.
		class_243 from = living.method_73189().method_1020(player.method_73189());
		if (from.method_1027() < 0.00001D) {
			from = player.method_5720().method_1029();
		} else {
			from = from.method_1029();
		}
		// Adds 5.4 along that unit direction plus 1.0 upward to the target's current velocity, so
		// the push stacks with any motion the target already has.
		living.method_18799(living.method_18798().method_1019(from.method_1021(5.4D).method_1031(0.0D, 1.0D, 0.0D)));
		living.field_6008 = 0;
		// Spawns a 42-particle burst at the target's mid-height, which is its base y plus half of
		// method_17682.
		state.level.method_14199(WHITE, false, false, living.method_23317(), living.method_23318() + living.method_17682() * 0.5D,
			living.method_23321(), 42, 0.65D, 0.75D, 0.65D, 0.08D);
		playSound(state.level, player, class_3417.field_14970, 1.35F, 1.35F);
		return class_1269.field_5811;
	}

	/**
	 * Action 5 releases the shockwave, press and hold both spray fire, and every other action does
	 * nothing.
	 */
	private static void handleFireControl(class_3222 player, class_3218 level, int action) {
		if (action == 5) {
			releaseEnergyShockwave(player, level);
			return;
		}
		if (action == 0 || action == 1) {
			sprayFire(player, level);
		}
	}

	private static void sprayFire(class_3222 player, class_3218 level) {
		long now = level.method_75260();
		// put returns the previous tick. If a press and a hold arrive in the same tick, the second
		// call sees previous == now and returns, so the spray runs only once per tick.
		Long previous = LAST_FIRE_SPRAY.put(player.method_5667(), now);
		if (previous != null && previous == now) {
			return;
		}

		class_243 eye = player.method_5836(1.0F);
		class_243 look = player.method_5720().method_1029();
		class_243 end = eye.method_1019(look.method_1021(FIRE_RANGE));
		// The flame patch lands where the block ray stops, or at the full 16-block end point if
		// the ray hits nothing.
		class_3965 hit = level.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
		class_243 flameEnd = hit.method_17783() == class_239.class_240.field_1333 ? end : hit.method_17784();

		// Spawns 14 puffs about 1.14 blocks apart. Their spread widens as 0.10 + 0.055 × distance,
		// so it is about 0.16 at the first puff and 0.98 at 16 blocks.
		for (int i = 1; i <= 14; i++) {
			double distance = FIRE_RANGE * i / 14.0D;
			class_243 point = eye.method_1019(look.method_1021(distance));
			double spread = 0.10D + distance * 0.055D;
			level.method_14199(class_2398.field_11240, false, false, point.field_1352, point.field_1351, point.field_1350, 3, spread, spread * 0.65D, spread, 0.018D);
		}

		// The player's box, stretched 16 blocks along the look and inflated by 3.2, only gathers
		// candidates; the cone test below decides who is actually hit.
		for (class_1297 entity : level.method_8333(player, player.method_5829().method_18804(look.method_1021(FIRE_RANGE)).method_1014(3.2D),
			candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			class_1309 living = (class_1309) entity;
			class_243 relative = living.method_73189().method_1020(eye);
			// This dot product with the unit look vector gives the distance along the beam.
			// Targets behind the eye or past 16 blocks are skipped.
			double travel = relative.field_1352 * look.field_1352 + relative.field_1351 * look.field_1351 + relative.field_1350 * look.field_1350;
			if (travel <= 0.0D || travel > FIRE_RANGE) {
				continue;
			}
			// Uses Pythagoras to get the squared sideways distance, clamped at zero against
			// rounding. The cone widens as 1 + 0.13 × travel, so a target 10 blocks out may sit up
			// to 2.3 blocks off the beam.
			double sideSq = Math.max(0.0D, relative.method_1027() - travel * travel);
			double radius = 1.0D + travel * 0.13D;
			if (sideSq > radius * radius) {
				continue;
			}
			living.method_20803(80);
			// method_20803(80) is applied on every spray, but damage lands only on ticks divisible
			// by 4, so a held spray deals 1.2 final damage every 4 ticks.
			if ((now % 4L) == 0L) {
				damageFinal(player, living, 1.2D);
			}
		}

		// Places at most 18 fire blocks within radius 3 of the flame end.
		placeFirePatch(level, flameEnd, 3, 18);
		if ((now % 6L) == 0L) {
			playSound(level, player, class_3417.field_15013, 0.75F, 0.82F);
		}
	}

	/**
	 * For each column inside the circle x² + z² ≤ r², this scans from cy+2 down to cy−2 and stops
	 * at the first air block that has a non-air block below it. The loop breaks at that spot even
	 * if the set fails. The placed counter rises only on successful sets and ends the outer loops
	 * at maxBlocks. With radius 3 there are 29 columns, so the cap of 18 can cut off the later x
	 * values.
	 */
	private static void placeFirePatch(class_3218 level, class_243 center, int radius, int maxBlocks) {
		int cx = (int) Math.floor(center.field_1352);
		int cy = (int) Math.floor(center.field_1351);
		int cz = (int) Math.floor(center.field_1350);
		int placed = 0;
		for (int x = -radius; x <= radius && placed < maxBlocks; x++) {
			for (int z = -radius; z <= radius && placed < maxBlocks; z++) {
				if (x * x + z * z > radius * radius) {
					continue;
				}
				for (int y = cy + 2; y >= cy - 2; y--) {
					class_2338 pos = new class_2338(cx + x, y, cz + z);
					class_2338 below = new class_2338(cx + x, y - 1, cz + z);
					if (level.method_8320(pos).method_26215() && !level.method_8320(below).method_26215()) {
						if (level.method_8501(pos, class_2246.field_10036.method_9564())) {
							placed++;
						}
						break;
					}
				}
			}
		}
	}

	private static void releaseEnergyShockwave(class_3222 player, class_3218 level) {
		// The check comes first and the cooldown starts before any effect. A call during the
		// cooldown only prints the remaining seconds.
		if (!cooldownReady(ENERGY_SHOCKWAVE_COOLDOWNS, player, level, "Energy Shockwave")) {
			return;
		}
		startCooldown(ENERGY_SHOCKWAVE_COOLDOWNS, player, level, ENERGY_SHOCKWAVE_COOLDOWN);

		class_243 origin = player.method_73189();
		for (class_1297 entity : level.method_8333(player, player.method_5829().method_1014(SHOCKWAVE_RADIUS),
			candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			if (entity.method_5739(player) > SHOCKWAVE_RADIUS) {
				continue;
			}
			class_1309 living = (class_1309) entity;
			damageFinal(player, living, 8.0D);
			class_243 pushDirection = living.method_73189().method_1020(origin);
			// A target standing exactly on the origin still takes damage but gets no push, because
			// a zero vector cannot be normalised. Others get 2.8 outward plus 0.48 upward.
			if (pushDirection.method_1027() >= 0.00001D) {
				class_243 push = pushDirection.method_1029().method_1021(2.8D).method_1031(0.0D, 0.48D, 0.0D);
				living.method_18799(living.method_18798().method_1019(push));
			}
			living.field_6008 = 0;
		}
		drawWhiteShockwave(level, origin, SHOCKWAVE_RADIUS);
		playSound(level, player, class_3417.field_14970, 1.45F, 1.18F);
	}

	/**
	 * Action 5 fires lightning, a press raises ice spikes, and other actions are ignored.
	 */
	private static void handleIceOrLightning(class_3222 player, class_3218 level, int action) {
		if (action == 5) {
			fireNormalLightning(player, level);
		} else if (action == 0) {
			releaseIceSpikes(player, level);
		}
	}

	private static void releaseIceSpikes(class_3222 player, class_3218 level) {
		// The ground check runs before the cooldown check, so failing it costs no cooldown.
		if (!player.method_24828()) {
			player.method_7353(class_2561.method_43470("\u00a7bIce Manipulation requires solid ground"), true);
			return;
		}
		if (!cooldownReady(ICE_MANIPULATION_COOLDOWNS, player, level, "Ice Manipulation")) {
			return;
		}
		startCooldown(ICE_MANIPULATION_COOLDOWNS, player, level, ICE_MANIPULATION_COOLDOWN);

		class_238 box = player.method_5829().method_1014(ICE_SPIKE_RADIUS);
		int affected = 0;
		int spawnedSpikes = 0;
		for (class_1297 entity : level.method_8333(player, box, candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			if (entity.method_5739(player) > ICE_SPIKE_RADIUS) {
				continue;
			}
			class_1309 living = (class_1309) entity;
			damageFinal(player, living, 7.0D);
			living.method_18799(living.method_18798().method_1031(0.0D, 0.52D, 0.0D));
			living.field_6008 = 0;
			// Only the first 16 targets get the full spike drawing; later targets get a single
			// 8-particle burst, which keeps the particle count bounded in crowds.
			if (spawnedSpikes < 16) {
				spawnIceSpike(level, living);
				spawnedSpikes++;
			} else {
				level.method_14199(class_2398.field_28013, false, false, living.method_23317(), living.method_23318() + 0.8D, living.method_23321(),
					8, 0.42D, 0.75D, 0.42D, 0.025D);
			}
			affected++;
		}

		// With no target in range, one spike is drawn 4 blocks along the full look vector,
		// vertical part included, so it lands wherever the player is facing.
		if (affected == 0) {
			spawnIceSpike(level, player.method_73189().method_1019(player.method_5720().method_1021(4.0D)));
		}
		playSound(level, player, class_3417.field_14970, 1.1F, 1.65F);
	}

	private static void spawnIceSpike(class_3218 level, class_1309 entity) {
		spawnIceSpike(level, entity.method_73189());
	}

	/**
	 * First draws two base rings, 20 points at radius 0.95 and 28 points at 1.57, with the outer
	 * ring turned 0.18 rad. It then builds a 15-step column 3.65 high whose radius shrinks as 0.82
	 * × (1 − t)^0.72 + 0.035. That gives 0.855 at the base, about 0.53 halfway up and 0.035 at the
	 * tip.
	 */
	private static void spawnIceSpike(class_3218 level, class_243 ground) {
		double y = findGroundY(level, ground);

		for (int ringIndex = 0; ringIndex < 2; ringIndex++) {
			int points = 20 + ringIndex * 8;
			double radius = 0.95D + ringIndex * 0.62D;
			for (int i = 0; i < points; i++) {
				double angle = 2.0D * Math.PI * i / points + ringIndex * 0.18D;
				double px = ground.field_1352 + Math.cos(angle) * radius;
				double pz = ground.field_1350 + Math.sin(angle) * radius;
				CompatDustParticle particle = ((i + ringIndex) % 3 == 0) ? WHITE : ICE_PALE;
				spawnParticle(level, particle, px, y + 0.035D + ringIndex * 0.025D, pz);
			}
		}

		for (int segment = 0; segment <= 14; segment++) {
			double t = segment / 14.0D;
			double radius = 0.82D * Math.pow(1.0D - t, 0.72D) + 0.035D;
			double py = y + t * 3.65D;
			level.method_14199(class_2398.field_28013, false, false, ground.field_1352, py, ground.field_1350,
				2, radius * 0.62D, 0.055D, radius * 0.62D, 0.012D);
			level.method_14199(ICE_PALE, false, false, ground.field_1352, py, ground.field_1350,
				2, radius * 0.45D, 0.035D, radius * 0.45D, 0.0D);
			for (int i = 0; i < 3; i++) {
				// Three points 120° apart per step, turned 0.57 rad more at each step, trace a
				// triple helix around the column.
				double angle = segment * 0.57D + i * Math.PI * 2.0D / 3.0D;
				double px = ground.field_1352 + Math.cos(angle) * radius;
				double pz = ground.field_1350 + Math.sin(angle) * radius;
				spawnParticle(level, i == 0 ? WHITE : ICE_BLUE, px, py, pz);
			}
		}

		level.method_14199(class_2398.field_28013, false, false, ground.field_1352, y + 3.72D, ground.field_1350,
			14, 0.34D, 0.22D, 0.34D, 0.035D);
		level.method_14199(WHITE, false, false, ground.field_1352, y + 3.55D, ground.field_1350,
			8, 0.26D, 0.30D, 0.26D, 0.018D);
	}

	/**
	 * Scans from one block above the start down to seven below it, nine blocks in all. It returns
	 * the top of the first non-air block plus 0.02. If every block is air, it keeps the original
	 * y.
	 */
	private static double findGroundY(class_3218 level, class_243 position) {
		int x = (int) Math.floor(position.field_1352);
		int z = (int) Math.floor(position.field_1350);
		int startY = (int) Math.floor(position.field_1351);
		for (int y = startY + 1; y >= startY - 7; y--) {
			if (!level.method_8320(new class_2338(x, y, z)).method_26215()) {
				return y + 1.02D;
			}
		}
		return position.field_1351;
	}

	private static void fireNormalLightning(class_3222 player, class_3218 level) {
		if (!cooldownReady(LIGHTNING_COOLDOWNS, player, level, "Lightning")) {
			return;
		}
		startCooldown(LIGHTNING_COOLDOWNS, player, level, LIGHTNING_COOLDOWN);
		class_243 eye = player.method_5836(1.0F);
		// Finds the nearest living entity whose box, inflated by 0.35, crosses a 96-block look
		// ray. The candidate search box is inflated by 5.
		class_1309 target = raycastLiving(player, level, 96.0D, 5.0D);
		class_243 end = eye.method_1019(player.method_5720().method_1021(96.0D));
		class_3965 blockHit = level.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348, player));
		// The target's position is used when the block ray misses or the target's box is crossed
		// before the block hit point, so the target is between the eye and the block. Otherwise
		// the strike goes to the block hit, or to the 96-block end point on a miss.
		class_243 strikePos = target != null && (blockHit.method_17783() == class_239.class_240.field_1333
			|| target.method_5829().method_1014(0.35D).method_992(eye, blockHit.method_17784()).isPresent()) ? target.method_73189()
			: blockHit.method_17783() == class_239.class_240.field_1333 ? end : blockHit.method_17784();

		// A bolt entity is placed at strikePos, configured with true and with the player, then
		// added to the level.
		class_1538 bolt = new class_1538(class_1299.field_6112, level);
		bolt.method_24203(strikePos.field_1352, strikePos.field_1351, strikePos.field_1350);
		bolt.method_29498(true);
		bolt.method_6961(player);
		level.method_8649(bolt);

		// Separately from the bolt, every living entity within 4 blocks of the strike point takes
		// 8.5 final damage; the test compares squared distances.
		double radius = 4.0D;
		for (class_1297 entity : level.method_8333(player, new class_238(strikePos, strikePos).method_1014(radius),
			candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			if (entity.method_73189().method_1025(strikePos) > radius * radius) {
				continue;
			}
			class_1309 living = (class_1309) entity;
			damageFinal(player, living, 8.5D);
			living.field_6008 = 0;
		}
	}

	/**
	 * Press starts a charge after a cooldown check that prints a message. Hold advances the
	 * charge. Release fires the ball and clears the action-bar text.
	 */
	private static void handleEnergyBall(class_3222 player, class_3218 level, int action) {
		UUID id = player.method_5667();
		long now = level.method_75260();
		if (action == 0) {
			if (!cooldownReady(ENERGY_BALL_COOLDOWNS, player, level, "Energy Ball")) {
				return;
			}
			ENERGY_CHARGES.put(id, new ChargeState(level, now, now));
			showEnergyCharge(player, 0.05D);
			spawnEnergyCharge(level, player, 0.05D);
		} else if (action == 1) {
			ChargeState state = ENERGY_CHARGES.get(id);
			// A hold with no matching charge in this world starts one silently, unless the
			// cooldown is running. cooldownActive is used here so held keys do not repeat the
			// cooldown message.
			if (state == null || state.level != level) {
				if (cooldownActive(ENERGY_BALL_COOLDOWNS, id, now)) {
					return;
				}
				state = new ChargeState(level, now, now);
				ENERGY_CHARGES.put(id, state);
			}
			state.lastHeldTick = now;
			// The charge ratio is ticks held divided by 60, clamped to 0.05–1. For example, 30
			// ticks gives 0.5, shown as 50%.
			double ratio = Math.min(1.0D, Math.max(0.05D, (now - state.startedAt) / (double) ENERGY_BALL_MAX_CHARGE));
			showEnergyCharge(player, ratio);
			if ((now % 2L) == 0L) {
				spawnEnergyCharge(level, player, ratio);
			}
		} else if (action == 2) {
			// Removing the charge before the check means a release with no charge, or with a
			// charge in another world, fires nothing and starts no cooldown.
			ChargeState state = ENERGY_CHARGES.remove(id);
			if (state != null && state.level == level) {
				releaseEnergyBall(player, level, state);
				// The cooldown starts at release, not at press, so time spent charging does not
				// count against it.
				startCooldown(ENERGY_BALL_COOLDOWNS, player, level, ENERGY_BALL_COOLDOWN);
			}
			player.method_7353(class_2561.method_43470(""), true);
		}
	}

	private static void showEnergyCharge(class_3222 player, double ratio) {
		player.method_7353(class_2561.method_43470("\u00a7fEnergy Ball: " + (int) Math.round(ratio * 100.0D) + "%"), true);
	}

	/**
	 * The orb sits 1.28 blocks ahead of the eye. Its size is 0.16 + 0.62 × ratio, reaching 0.78 at
	 * full charge, and the core count rises from 3 to 12.
	 */
	private static void spawnEnergyCharge(class_3218 level, class_3222 player, double ratio) {
		class_243 look = player.method_5720().method_1029();
		class_243 center = player.method_5836(1.0F).method_1019(look.method_1021(1.28D));
		double size = 0.16D + ratio * 0.62D;
		int core = 3 + (int) Math.round(ratio * 9.0D);
		level.method_14199(WHITE, false, false, center.field_1352, center.field_1351, center.field_1350,
			core, size * 0.42D, size * 0.42D, size * 0.42D, 0.018D);
		level.method_14199(ENERGY_CYAN, false, false, center.field_1352, center.field_1351, center.field_1350,
			3 + (int) Math.round(ratio * 5.0D), size, size, size, 0.012D);

		// perp and up form two unit axes across the look direction, so the orbiting points circle
		// the look line. The orbit turns 0.31 rad per tick.
		class_243 perp = perpendicular(look);
		class_243 up = perp.method_1036(look).method_1029();
		double orbit = level.method_75260() * 0.31D;
		for (int i = 0; i < 3; i++) {
			double angle = orbit + i * Math.PI * 2.0D / 3.0D;
			double radius = size * (0.82D + i * 0.12D);
			class_243 point = center.method_1019(perp.method_1021(Math.cos(angle) * radius).method_1019(up.method_1021(Math.sin(angle) * radius)));
			spawnParticle(level, i == 1 ? ENERGY_BLUE : ENERGY_CYAN, point.field_1352, point.field_1351, point.field_1350);
		}
		if ((level.method_75260() % 10L) == 0L) {
			playSound(level, player, class_3417.field_15013, (float) (0.55D + ratio * 0.65D), (float) (1.25D + ratio * 0.55D));
		}
	}

	private static void releaseEnergyBall(class_3222 player, class_3218 level, ChargeState state) {
		// At least one tick of charge is counted and the ratio is floored at 0.08. Speed is 0.72 +
		// 0.38 × ratio blocks per tick and radius is 0.36 + 1.22 × ratio, so a ratio of 0.5 moves
		// 0.91 per tick with a radius of 0.97.
		double ratio = Math.min(1.0D, Math.max(0.08D, Math.max(1L, level.method_75260() - state.startedAt)
			/ (double) ENERGY_BALL_MAX_CHARGE));
		class_243 look = player.method_5720().method_1029();
		class_243 start = player.method_5836(1.0F).method_1019(look.method_1021(1.1D));
		ENERGY_BALLS.add(new EnergyBallState(level, player.method_5667(), start, look.method_1021(0.72D + ratio * 0.38D),
			ratio, 0.36D + ratio * 1.22D));
		playSound(level, player, class_3417.field_14970, (float) (0.7D + ratio * 0.7D), (float) (1.45D - ratio * 0.45D));
	}

	/**
	 * Runs once for each world at the end of its tick. Charges and fists belonging to other worlds
	 * are left for their own world's tick.
	 */
	private static void tickWorldAbilities(class_3218 level) {
		long now = level.method_75260();
		ENERGY_CHARGES.entrySet().removeIf(entry -> {
			ChargeState charge = entry.getValue();
			// A charge with no hold update for more than 5 ticks counts as abandoned. If the
			// player can still be found, the charge percentage on the action bar is cleared.
			if (charge.level != level || now - charge.lastHeldTick <= 5L) {
				return false;
			}
			if (level.method_73284(entry.getKey()) instanceof class_3222 player) {
				player.method_7353(class_2561.method_43470(""), true);
			}
			return true;
		});

		ENERGY_FISTS.entrySet().removeIf(entry -> {
			FistState state = entry.getValue();
			if (state.level != level) {
				return false;
			}
			class_1297 entity = level.method_73284(entry.getKey());
			// A fist is dropped when it expires, when its owner is no longer found in this world,
			// or when the power is gone. Otherwise its aura is redrawn every second tick.
			if (now > state.expiresAt || !(entity instanceof class_3222 player) || !hasChosenOne(player)) {
				return true;
			}
			if ((now % 2L) == 0L) {
				spawnFistAura(level, player);
			}
			return false;
		});

		// tickEnergyBall returns true when a ball should be removed.
		ENERGY_BALLS.removeIf(ball -> ball.level == level && tickEnergyBall(ball));
		// Cooldowns are pruned once their deadline tick has passed; cooldownReady would treat them
		// as ready anyway.
		ENERGY_FIST_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		ENERGY_SHOCKWAVE_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		ICE_MANIPULATION_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		ENERGY_BALL_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		LIGHTNING_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		FLIGHT_FIRE_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= now);
		// Spray timestamps older than 200 ticks are dropped.
		LAST_FIRE_SPRAY.entrySet().removeIf(entry -> now - entry.getValue() > 200L);
	}

	/**
	 * Moves the ball one velocity step. Blocks are checked first, along the segment from the old
	 * position to the new one, then entities around the new position, then the lifetime limit. The
	 * first two explode at the hit point or the entity's position. If the owner cannot be found in
	 * the ball's world, the ball is removed without exploding.
	 */
	private static boolean tickEnergyBall(EnergyBallState ball) {
		class_3218 level = ball.level;
		class_1297 owner = level.method_73284(ball.ownerId);
		if (!(owner instanceof class_3222 player)) {
			return true;
		}

		ball.ticks++;
		class_243 previous = ball.position;
		class_243 next = previous.method_1019(ball.velocity);
		class_3965 hit = level.method_17742(new class_3959(previous, next, class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348, player));
		if (hit.method_17783() != class_239.class_240.field_1333) {
			explodeEnergyBall(ball, player, hit.method_17784());
			return true;
		}

		// Any living entity within the ball's radius box around the new position detonates it,
		// centred on the first entity the query returns.
		List<class_1297> entities = level.method_8333(player, new class_238(next, next).method_1014(ball.radius),
			candidate -> candidate instanceof class_1309 && candidate.method_5805());
		if (!entities.isEmpty()) {
			explodeEnergyBall(ball, player, entities.get(0).method_73189());
			return true;
		}

		ball.position = next;
		drawEnergyBall(ball, next);
		if (ball.ticks >= ENERGY_BALL_MAX_LIFETIME) {
			explodeEnergyBall(ball, player, next);
			return true;
		}
		return false;
	}

	private static void explodeEnergyBall(EnergyBallState ball, class_3222 player, class_243 center) {
		// Radius is 2.6 + 3.8 × ratio and damage is 10 + 18 × ratio. Falloff drops linearly from 1
		// at the centre to 0.55 at the edge. At full charge, a target 3.2 blocks out gets 28 ×
		// 0.775 ≈ 21.7 final damage.
		double radius = 2.6D + ball.ratio * 3.8D;
		double damage = 10.0D + ball.ratio * 18.0D;
		class_238 area = new class_238(center, center).method_1014(radius);
		for (class_1297 entity : ball.level.method_8333(player, area, candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			double distance = entity.method_73189().method_1022(center);
			if (distance > radius) {
				continue;
			}
			class_1309 living = (class_1309) entity;
			double falloff = 1.0D - 0.45D * distance / radius;
			damageFinal(player, living, damage * falloff);

			class_243 push = living.method_73189().method_1020(center);
			if (push.method_1027() >= 0.00001D) {
				// The outward push uses the same falloff, (1 + 1.9 × ratio) × falloff, plus 0.32
				// upward. A target exactly at the centre gets no push.
				push = push.method_1029().method_1021((1.0D + ball.ratio * 1.9D) * falloff).method_1031(0.0D, 0.32D, 0.0D);
				living.method_18799(living.method_18798().method_1019(push));
			}
			living.field_6008 = 0;
		}

		// The count of destroyed blocks is not used here. Particle counts scale with the charge
		// ratio, starting from 45, 32 and 24.
		destroyEnergyBallBlocks(ball.level, center, ball.ratio);
		int particles = 45 + (int) Math.round(ball.ratio * 70.0D);
		ball.level.method_14199(WHITE, false, false, center.field_1352, center.field_1351, center.field_1350,
			particles, radius * 0.55D, radius * 0.55D, radius * 0.55D, 0.10D);
		ball.level.method_14199(ENERGY_CYAN, false, false, center.field_1352, center.field_1351, center.field_1350,
			32 + (int) Math.round(ball.ratio * 48.0D), radius * 0.78D, radius * 0.78D, radius * 0.78D, 0.075D);
		ball.level.method_14199(ENERGY_BLUE, false, false, center.field_1352, center.field_1351, center.field_1350,
			24 + (int) Math.round(ball.ratio * 32.0D), radius * 0.48D, radius * 0.48D, radius * 0.48D, 0.055D);
		drawEnergyShockwave(ball.level, center, radius);
		playSound(ball.level, player, class_3417.field_14970, (float) (1.25D + ball.ratio * 1.35D),
			(float) (1.15D - ball.ratio * 0.55D));
	}

	/**
	 * Draws a core and a glow, then 8–12 spokes on a ring that wobbles by ±0.12 of the radius. The
	 * ring spins 0.43 rad per tick and sways along the flight axis by up to 0.24 of the radius. A
	 * trail follows 0.92 radius behind.
	 */
	private static void drawEnergyBall(EnergyBallState ball, class_243 center) {
		int coreCount = 3 + (int) Math.round(ball.ratio * 7.0D);
		ball.level.method_14199(WHITE, false, false, center.field_1352, center.field_1351, center.field_1350,
			coreCount, ball.radius * 0.30D, ball.radius * 0.30D, ball.radius * 0.30D, 0.015D);
		ball.level.method_14199(ENERGY_CYAN, false, false, center.field_1352, center.field_1351, center.field_1350,
			2 + (int) Math.round(ball.ratio * 5.0D), ball.radius * 0.58D, ball.radius * 0.58D, ball.radius * 0.58D, 0.010D);

		class_243 forward = ball.velocity.method_1029();
		class_243 right = perpendicular(forward);
		class_243 up = right.method_1036(forward).method_1029();
		double spin = ball.ticks * 0.43D;
		int spokes = 8 + (int) Math.round(ball.ratio * 4.0D);
		for (int i = 0; i < spokes; i++) {
			double angle = spin + 2.0D * Math.PI * i / spokes;
			double wobble = 0.72D + 0.12D * Math.sin(angle * 3.0D + spin);
			double radius = ball.radius * wobble;
			double z = Math.sin(angle * 2.0D + spin) * ball.radius * 0.24D;
			class_243 point = center.method_1019(right.method_1021(Math.cos(angle) * radius)
				.method_1019(up.method_1021(Math.sin(angle) * radius))
				.method_1019(forward.method_1021(z)));
			CompatDustParticle particle = (i % 4 == 0) ? WHITE : ((i % 2 == 0) ? ENERGY_BLUE : ENERGY_CYAN);
			spawnParticle(ball.level, particle, point.field_1352, point.field_1351, point.field_1350);
		}

		class_243 tail = center.method_1019(forward.method_1021(-ball.radius * 0.92D));
		ball.level.method_14199(ENERGY_BLUE, false, false, tail.field_1352, tail.field_1351, tail.field_1350,
			3 + (int) Math.round(ball.ratio * 4.0D), ball.radius * 0.28D, ball.radius * 0.28D, ball.radius * 0.28D, 0.025D);
	}

	/**
	 * Draws three flat rings at one, two and three thirds of the radius, each a little higher,
	 * with 36, 44 and 52 points. It then draws two upright circles of radius 0.74 × radius, one in
	 * the x–y plane and one in the z–y plane.
	 */
	private static void drawEnergyShockwave(class_3218 level, class_243 center, double radius) {
		for (int ring = 1; ring <= 3; ring++) {
			int points = 28 + ring * 8;
			double ringRadius = radius * ring / 3.0D;
			for (int i = 0; i < points; i++) {
				double angle = 2.0D * Math.PI * i / points + ring * 0.14D;
				CompatDustParticle particle = ((i + ring) % 3 == 0) ? WHITE : ENERGY_CYAN;
				spawnParticle(level, particle, center.field_1352 + Math.cos(angle) * ringRadius,
					center.field_1351 + 0.10D + ring * 0.06D, center.field_1350 + Math.sin(angle) * ringRadius);
			}
		}
		int cross = 32;
		double fill = radius * 0.74D;
		for (int i = 0; i < cross; i++) {
			double angle = 2.0D * Math.PI * i / cross;
			double horizontal = Math.cos(angle) * fill;
			double vertical = Math.sin(angle) * fill;
			CompatDustParticle particle = (i % 4 == 0) ? WHITE : ENERGY_BLUE;
			spawnParticle(level, particle, center.field_1352 + horizontal, center.field_1351 + vertical, center.field_1350);
			spawnParticle(level, particle, center.field_1352, center.field_1351 + vertical, center.field_1350 + horizontal);
		}
	}

	/**
	 * Returns a unit vector perpendicular to the direction, using a cross product with straight
	 * up. When the direction is nearly vertical, that product is almost zero, so the x axis is
	 * used instead.
	 */
	private static class_243 perpendicular(class_243 direction) {
		class_243 result = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D));
		if (result.method_1027() < 0.000001D) {
			result = direction.method_1036(new class_243(1.0D, 0.0D, 0.0D));
		}
		return result.method_1029();
	}

	private static void spawnParticle(class_3218 level, class_2394 particle,
		double x, double y, double z) {
		// Spawns one particle with zero spread and zero speed.
		level.method_14199(particle, false, false, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
	}

	/**
	 * Radius is 1.8 + 3.4 × ratio and base power is 2 + 63 × ratio. Local power falls to 52% at
	 * the edge. Blocks with a negative method_26214 value are skipped. A block is removed when its
	 * method_26214 value is at or below max(0.7, local power). With ratio 0, a block 1 block out
	 * gets power 2 × (1 − 0.267) ≈ 1.47. Returns the number of successful sets.
	 */
	private static int destroyEnergyBallBlocks(class_3218 level, class_243 center, double chargeRatio) {
		double radius = 1.8D + chargeRatio * 3.4D;
		int range = (int) Math.ceil(radius);
		float baseBlastPower = (float) (2.0D + chargeRatio * 63.0D);
		int destroyed = 0;
		int cx = (int) Math.floor(center.field_1352);
		int cy = (int) Math.floor(center.field_1351);
		int cz = (int) Math.floor(center.field_1350);
		for (int x = -range; x <= range; x++) {
			for (int y = -range; y <= range; y++) {
				for (int z = -range; z <= range; z++) {
					double distanceSquared = x * x + y * y + z * z;
					if (distanceSquared > radius * radius) {
						continue;
					}
					class_2338 pos = new class_2338(cx + x, cy + y, cz + z);
					class_2680 state = level.method_8320(pos);
					// Air and blocks with block entities are left untouched
					if (state.method_26215() || state.method_31709()) {
						continue;
					}
					float destroySpeed = state.method_26214(level, pos);
					if (destroySpeed < 0.0F) {
						continue;
					}
					float localPower = baseBlastPower * (float) (1.0D - Math.sqrt(distanceSquared) / radius * 0.48D);
					if (destroySpeed > Math.max(0.7F, localPower)) {
						continue;
					}
					if (level.method_8501(pos, class_2246.field_10124.method_9564())) {
						destroyed++;
					}
				}
			}
		}
		return destroyed;
	}

	/**
	 * Runs only on even values of field_6012 and while method_31549().field_7479 is true. Each
	 * living entity within 2.3 blocks takes 2 final damage and method_20803(80). Each
	 * caster–target pair then waits 10 ticks before it can be hit again.
	 */
	static void tickFlightContactFire(class_3222 player, class_3218 level) {
		if (!hasChosenOne(player) || !player.method_31549().field_7479 || player.field_6012 % 2 != 0) {
			return;
		}
		long now = level.method_75260();
		double radius = 2.3D;
		for (class_1297 entity : level.method_8333(player, player.method_5829().method_1014(radius),
			candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			if (entity.method_5739(player) > radius) {
				continue;
			}
			FlightHitKey key = new FlightHitKey(player.method_5667(), entity.method_5667());
			if (FLIGHT_FIRE_COOLDOWNS.getOrDefault(key, 0L) > now) {
				continue;
			}
			FLIGHT_FIRE_COOLDOWNS.put(key, now + 10L);
			class_1309 living = (class_1309) entity;
			damageFinal(player, living, 2.0D);
			living.method_20803(80);
		}
	}

	/**
	 * Places the aura 0.48 forward, 0.30 to the right and 0.38 down from the eye. When the look is
	 * straight up or down, the right vector falls back to the x axis.
	 */
	private static void spawnFistAura(class_3218 level, class_3222 player) {
		class_243 forward = player.method_5720().method_1029();
		class_243 right = forward.method_1036(new class_243(0.0D, 1.0D, 0.0D));
		if (right.method_1027() < 0.00001D) {
			right = new class_243(1.0D, 0.0D, 0.0D);
		} else {
			right = right.method_1029();
		}
		class_243 hand = player.method_5836(1.0F)
			.method_1019(forward.method_1021(0.48D))
			.method_1019(right.method_1021(0.30D))
			.method_1031(0.0D, -0.38D, 0.0D);
		level.method_14199(WHITE, false, false, hand.field_1352, hand.field_1351, hand.field_1350, 7, 0.20D, 0.20D, 0.20D, 0.025D);
	}

	/**
	 * Five flat rings of 56 points each, 280 particles in all, are spaced evenly out to the radius
	 * and rise slightly with each ring.
	 */
	private static void drawWhiteShockwave(class_3218 level, class_243 center, double radius) {
		int rings = 5;
		int points = 56;
		for (int ring = 1; ring <= rings; ring++) {
			double ringRadius = radius * ring / rings;
			for (int i = 0; i < points; i++) {
				double angle = 2.0D * Math.PI * i / points;
				double px = center.field_1352 + Math.cos(angle) * ringRadius;
				double pz = center.field_1350 + Math.sin(angle) * ringRadius;
				level.method_14199(WHITE, false, false, px, center.field_1351 + 0.18D + ring * 0.05D, pz,
					1, 0.025D, 0.04D, 0.025D, 0.0D);
			}
		}
	}

	/**
	 * Finds the nearest living entity, not the player, whose box inflated by 0.35 is crossed by
	 * the segment from the eye out to range. The closest distance starts at range + 1, so any
	 * crossing wins. Blocks are not checked, and the result is null when nothing is crossed.
	 */
	private static class_1309 raycastLiving(class_3222 player, class_3218 level, double range, double radius) {
		class_243 eye = player.method_5836(1.0F);
		class_243 look = player.method_5720().method_1029();
		class_243 end = eye.method_1019(look.method_1021(range));
		class_238 search = player.method_5829().method_18804(look.method_1021(range)).method_1014(radius);
		class_1309 closest = null;
		double closestDistance = range + 1.0D;
		for (class_1297 entity : level.method_8333(player, search, candidate -> candidate instanceof class_1309 && candidate != player && candidate.method_5805())) {
			class_238 box = entity.method_5829().method_1014(0.35D);
			Optional<class_243> hit = box.method_992(eye, end);
			if (hit.isEmpty()) {
				continue;
			}
			double distance = eye.method_1022(hit.get());
			if (distance < closestDistance) {
				closestDistance = distance;
				closest = (class_1309) entity;
			}
		}
		return closest;
	}

	private static void damageFinal(class_3222 player, class_1309 target, double finalDamage) {
		// Divides the requested final damage by the effect's strength multiplier at level 0, with
		// the divisor floored at 1. A multiplier of 2 turns 18 into 9, and multipliers below 1
		// leave the value unchanged.
		float amount = (float) (finalDamage / Math.max(1.0D, CHOSEN_ONE_EFFECT.getStrengthMultiplier(0)));
		CompoundVEffect.powerHurt(target, player.method_48923().method_48802(player), amount);
	}

	private static void dispatch(CompoundVEffect effect, class_3222 player, class_3218 level, int action) {
		// 0 press, 1 hold, 2 release, 3 scroll up, 4 scroll down
		switch (action) {
			case 0 -> effect.activate(player, 0, level);
			case 1 -> effect.holdActivate(player, 0, level);
			case 2 -> effect.onRelease(player, 0, level);
			case 3 -> effect.scrollAdjust(player, 0, level, 1);
			case 4 -> effect.scrollAdjust(player, 0, level, -1);
			default -> {
			}
		}
	}

	/**
	 * Returns true when there is no deadline or it has passed. Otherwise it sends a red action-bar
	 * message with the remaining seconds rounded up, so 21 ticks shows as 2s. A passed deadline is
	 * removed with the two-argument remove, which skips an entry that has just been replaced. The
	 * caller must still start the cooldown.
	 */
	private static boolean cooldownReady(Map<UUID, Long> cooldowns, class_3222 player, class_3218 level,
		String power) {
		UUID id = player.method_5667();
		long now = level.method_75260();
		Long cooldownUntil = cooldowns.get(id);
		if (cooldownUntil != null && cooldownUntil > now) {
			player.method_7353(class_2561.method_43470("\u00a7c" + power + " cooldown: "
				+ (long) Math.ceil((cooldownUntil - now) / 20.0D) + "s"), true);
			return false;
		}
		if (cooldownUntil != null) {
			cooldowns.remove(id, cooldownUntil);
		}
		return true;
	}

	/**
	 * Same test as cooldownReady but with no message, which suits checks that repeat every tick.
	 */
	private static boolean cooldownActive(Map<UUID, Long> cooldowns, UUID id, long now) {
		Long cooldownUntil = cooldowns.get(id);
		if (cooldownUntil == null) {
			return false;
		}
		if (cooldownUntil > now) {
			return true;
		}
		cooldowns.remove(id, cooldownUntil);
		return false;
	}

	/**
	 * Stores an absolute deadline, overwriting any existing one.
	 */
	private static void startCooldown(Map<UUID, Long> cooldowns, class_3222 player, class_3218 level, long ticks) {
		cooldowns.put(player.method_5667(), level.method_75260() + ticks);
	}

	private static void playSound(class_3218 level, class_3222 player, class_3414 sound, float volume, float pitch) {
		// Plays at the player's position, with null passed as the first argument.
		level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), sound, class_3419.field_15248, volume, pitch);
	}

	/**
	 * Drops fist, charge, spray, owned balls and flight-hit entries for this entity, and releases
	 * the laser for a player in a server level. The five cooldown maps are left alone, so
	 * cooldowns survive this call.
	 */
	static void clearFor(class_1309 entity) {
		UUID id = entity.method_5667();
		ENERGY_FISTS.remove(id);
		ENERGY_CHARGES.remove(id);
		LAST_FIRE_SPRAY.remove(id);
		ENERGY_BALLS.removeIf(ball -> ball.ownerId.equals(id));
		FLIGHT_FIRE_COOLDOWNS.keySet().removeIf(key -> key.caster.equals(id));
		if (entity instanceof class_3222 player && entity.method_73183() instanceof class_3218 level) {
			((CompoundVEffect) EffectReg.LASER_EYES_ADVANCED.get()).onRelease(player, 0, level);
		}
	}

	/**
	 * Every identifier here uses the compound_v namespace.
	 */
	private static class_2960 id(String path) {
		return class_2960.method_60655("compound_v", path);
	}

	private static final class FistState {
		private final class_3218 level;
		private final long expiresAt;

		private FistState(class_3218 level, long expiresAt) {
			this.level = level;
			this.expiresAt = expiresAt;
		}
	}

	/**
	 * startedAt fixes the charge ratio. lastHeldTick changes on every hold packet and drives the
	 * 5-tick abandonment check.
	 */
	private static final class ChargeState {
		private final class_3218 level;
		private final long startedAt;
		private long lastHeldTick;

		private ChargeState(class_3218 level, long startedAt, long lastHeldTick) {
			this.level = level;
			this.startedAt = startedAt;
			this.lastHeldTick = lastHeldTick;
		}
	}

	/**
	 * position advances each tick while velocity stays fixed from release. ticks counts steps
	 * toward ENERGY_BALL_MAX_LIFETIME.
	 */
	private static final class EnergyBallState {
		private final class_3218 level;
		private final UUID ownerId;
		private class_243 position;
		private final class_243 velocity;
		private final double ratio;
		private final double radius;
		private int ticks;

		private EnergyBallState(class_3218 level, UUID ownerId, class_243 position, class_243 velocity,
			double ratio, double radius) {
			this.level = level;
			this.ownerId = ownerId;
			this.position = position;
			this.velocity = velocity;
			this.ratio = ratio;
			this.radius = radius;
		}
	}

	/**
	 * Record equality makes each caster and target pair a distinct map key.
	 */
	private record FlightHitKey(UUID caster, UUID target) {
	}

	public record ChosenAbilityPayload(int ability, int action) implements class_8710 {
		public static final class_8710.class_9154<ChosenAbilityPayload> ID =
			new class_8710.class_9154<>(ChosenOneFeature.id("chosen_ability"));
		public static final class_9139<class_2540, ChosenAbilityPayload> CODEC =
			class_8710.method_56484((payload, buf) -> {
				buf.method_53002(payload.ability());
				buf.method_53002(payload.action());
			}, buf -> new ChosenAbilityPayload(buf.readInt(), buf.readInt()));

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}
}
