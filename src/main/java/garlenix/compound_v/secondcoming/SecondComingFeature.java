/*
 * Registers a drinkable item and an effect, then turns client ability packets into four power
 * slots. Slot 0 and slot 2 pass their actions to shared laser and telekinesis objects, and this
 * class handles green lightning, a player clone, a gravity hold and a heal itself. Per-player
 * state sits in static concurrent maps keyed by UUID. Packet handlers and the attack callback fill
 * these maps, and tick methods drain them: tickHealingAuras runs at the end of each world tick,
 * and tickOwnedAbilities advances one owner's hold and clone. clearFor removes one player's state.
 * Cooldowns and expiries are stored as absolute values of world.method_75260().
 */
package garlenix.compound_v.secondcoming;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.C2SPackets;
import garlenix.compound_v.util.CompatDustParticle;
import garlenix.compound_v.util.CompatGameplay;
import garlenix.compound_v.util.PersistentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11891;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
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
import net.minecraft.class_9296;

import org.joml.Vector3f;

public final class SecondComingFeature implements ModInitializer {

	/**
	 * Widens the swept box that raycastLiving builds for lightning aiming, so targets slightly off
	 * the look line are still considered.
	 */
	private static final double GREEN_LIGHTNING_AIM_PADDING = 5.0D;
	/**
	 * Used twice: once to expand the query box around the strike point, and once as a true sphere
	 * radius through the squared-distance check.
	 */
	private static final double GREEN_LIGHTNING_HIT_RADIUS = 4.0D;

	public static final class_2960 EFFECT_ID = id("second_coming");
	public static final class_2960 ITEM_ID = id("second_coming_vial");

	/**
	 * These registrations run when the class initializes, which is before onInitialize can run on
	 * an instance.
	 */
	public static final SecondComingEffect SECOND_COMING_EFFECT = class_2378.method_10230(class_7923.field_41174, EFFECT_ID, new SecondComingEffect(class_4081.field_18271));
	/**
	 * hasSecondComing tests for the effect through this entry, not through the raw effect object.
	 */
	public static final class_6880<class_1291> SECOND_COMING_EFFECT_ENTRY = class_7923.field_41174.method_47983(SECOND_COMING_EFFECT);

	public static final class_1792 SECOND_COMING_ITEM = class_2378.method_10230(class_7923.field_41178, ITEM_ID, new SecondComingItem(
			new class_1792.class_1793()
					.method_63686(class_5321.method_29179(class_7924.field_41197, ITEM_ID))
					.method_62833(new class_4174.class_4175().method_19240().method_19242(), CompatGameplay.originalDrink())
					.method_7889(1)
					.method_7894(class_1814.field_8904)
	));

	/**
	 * One shared instance serves every player, and every call in this class passes slot 0 to it.
	 */
	static final SecondComingLaserPower LASERS = new SecondComingLaserPower(class_4081.field_18271);
	static final SecondComingTelekinesis TELEKINESIS = new SecondComingTelekinesis(class_4081.field_18271);

	private static final CompatDustParticle GREEN = new CompatDustParticle(new Vector3f(0.12F, 1.0F, 0.28F), 0.9F);
	/**
	 * Player UUID to the tick at which the next heal is allowed, set 900 ticks ahead after each
	 * heal that succeeds.
	 */
	private static final Map<UUID, Long> HEAL_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Player UUID to the tick at which the next lightning is allowed, set 20 ticks ahead on each
	 * cast.
	 */
	private static final Map<UUID, Long> LIGHTNING_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Keyed by the healed target, not the healer, so a second heal on the same target replaces its
	 * aura.
	 */
	private static final Map<UUID, AuraState> HEALING_AURAS = new ConcurrentHashMap<>();
	private static final Map<UUID, GravityWarpState> GRAVITY_WARPS = new ConcurrentHashMap<>();
	/**
	 * Mob UUID to its method_5987() value from before a hold first called method_5977(true).
	 * putIfAbsent keeps the first value, so overlapping holds can't record the frozen state as the
	 * original.
	 */
	private static final Map<UUID, Boolean> GRAVITY_MOB_AI = new ConcurrentHashMap<>();
	/**
	 * At most one clone per owner, because spawnPlayerClone returns early while an entry exists.
	 */
	private static final Map<UUID, CloneState> CLONES = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> CLONE_COOLDOWNS = new ConcurrentHashMap<>();
	/**
	 * Owner UUID to the entity the owner last attacked and the tick of that attack.
	 * tickPlayerClone reads it to pick a clone target.
	 */
	private static final Map<UUID, CombatState> COMBAT_TARGETS = new ConcurrentHashMap<>();
	private static final String GREEN_LIGHTNING_MARKER = "compound_v:second_coming_green";
	/**
	 * 30 seconds of 20 ticks, so 600 ticks.
	 */
	private static final long CLONE_LIFETIME_TICKS = 30 * 20L;
	/**
	 * 1200 ticks, counted from when the clone ends, not from when it spawned.
	 */
	private static final long CLONE_COOLDOWN_TICKS = 60 * 20L;
	/**
	 * Used for the capture box, for the release distance (plus 1) and for the radius of the
	 * particle ring.
	 */
	private static final double GRAVITY_WARP_RADIUS = 12.0D;

	@Override
	public void onInitialize() {
		// The payload type is registered before its receiver, so the receiver has a known type and
		// codec to decode with.
		PayloadTypeRegistry.playC2S().register(SecondComingAbilityPayload.ID, SecondComingAbilityPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(SecondComingAbilityPayload.ID, (payload, context) -> handleAbility(context.player(), payload));

		// END_WORLD_TICK fires once per world, so the aura and restore sweeps run once for each
		// loaded world every tick.
		ServerTickEvents.END_WORLD_TICK.register(SecondComingFeature::tickHealingAuras);
		// Every attack returns the same constant, and the only side effect is recording the target
		// for the clone.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
			if (entity instanceof class_1309 target) notifyCombat(player, target);
			return class_1269.field_5811;
		});
	}

	/**
	 * Null-safe. The entity must have the effect, have it selected as its power, and not have its
	 * powers suppressed.
	 */
	public static boolean hasSecondComing(class_1309 entity) {
		return entity != null
				&& entity.method_6059(SECOND_COMING_EFFECT_ENTRY)
				&& C2SPackets.isPowerSelected(entity, SECOND_COMING_EFFECT)
				&& !CompoundVEffect.arePowersSuppressed(entity);
	}

	/**
	 * Ability picks the slot (0 to 3) and action picks the behaviour. Dispatch maps actions 0, 1
	 * and 2, slots 0 and 2 turn 3 and 4 into scroll steps of +1 and -1, and slots 1 and 3 also
	 * read 5 and 6. Nothing happens while the persistent "compound_v_petrified" flag is set, or
	 * for an ability outside 0 to 3.
	 */
	private static void handleAbility(class_3222 player, SecondComingAbilityPayload payload) {
		if (!hasSecondComing(player) || PersistentData.of(player).method_68566("compound_v_petrified", false)) {
			return;
		}
		class_3218 world = player.method_51469();
		switch (payload.ability()) {
			case 0 -> { // laser beam
				if (payload.action() == 3 || payload.action() == 4) {
					LASERS.scrollAdjust(player, 0, world, payload.action() == 3 ? 1 : -1);
				} else {
					dispatch(LASERS, player, world, payload.action());
				}
			}
			case 1 -> { // green lightning / player clone while sneaking
				// Action 5 always spawns a clone. Action 0 spawns one only when
				// player.method_5715() is true and otherwise fires lightning. Any other action
				// does nothing in this slot.
				if (payload.action() == 5 || (payload.action() == 0 && player.method_5715())) {
					spawnPlayerClone(player, world);
				} else if (payload.action() == 0) {
					fireGreenLightning(player, world);
				}
			}
			case 2 -> { // telekinesis
				if (payload.action() == 3 || payload.action() == 4) {
					TELEKINESIS.scrollAdjust(player, 0, world, payload.action() == 3 ? 1 : -1);
				} else {
					dispatch(TELEKINESIS, player, world, payload.action());
				}
			}
			case 3 -> { // gravity warp while sneaking or held, otherwise heal
				// The hold wins first. Actions 5 and 6 always hold, and actions 0 and 1 hold while
				// method_5715() is true or a hold already exists, so pressing action 0 during an
				// active hold keeps it going instead of healing. For example, action 0 with no
				// hold and method_5715() false heals.
				if (payload.action() == 5 || payload.action() == 6 || ((payload.action() == 0 || payload.action() == 1) && (player.method_5715() || GRAVITY_WARPS.containsKey(player.method_5667())))) {
					holdGravityWarp(player, world);
				} else if (payload.action() == 0) {
					healTarget(player, world);
				} else if (payload.action() == 2) {
					releaseGravityWarp(player.method_5667(), world);
				}
			}
		}
	}

	/**
	 * Actions outside 0 to 2, including the scroll codes, do nothing here.
	 */
	private static void dispatch(CompoundVEffect effect, class_3222 player, class_3218 world, int action) {
		switch (action) {
			case 0 -> effect.activate(player, 0, world);
			case 1 -> effect.holdActivate(player, 0, world);
			case 2 -> effect.onRelease(player, 0, world);
			default -> {}
		}
	}

	private static void fireGreenLightning(class_3222 player, class_3218 world) {
		long now = world.method_75260();
		if (now < LIGHTNING_COOLDOWNS.getOrDefault(player.method_5667(), 0L)) return;
		// The cooldown is written before aiming, so a cast that hits nothing still uses up the 20
		// ticks.
		LIGHTNING_COOLDOWNS.put(player.method_5667(), now + 20L);
		class_243 from = player.method_5836(1.0F);
		// Entity aiming ignores blocks, so the block ray below decides whether a wall stands in
		// front of the aimed entity.
		class_1309 aimed = raycastLiving(player, world, 96.0, GREEN_LIGHTNING_AIM_PADDING);
		class_243 maxRange = from.method_1019(player.method_5720().method_1021(96.0));
		class_3965 blockHit = world.method_17742(new class_3959(from, maxRange, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
		// The aimed entity wins if the block ray's result type is field_1333, or if the segment
		// from the eye to the block hit crosses the entity's box inflated by 0.35. For example, a
		// wall at 30 blocks and an entity at 20 gives the entity, and the same wall with the
		// entity at 40 gives the wall point. With no entity, the result is the block hit point, or
		// the 96-block point for field_1333.
		class_243 endpoint = aimed != null && (blockHit.method_17783() == class_239.class_240.field_1333 || aimed.method_5829().method_1014(0.35).method_992(from, blockHit.method_17784()).isPresent())
				? aimed.method_73189() : (blockHit.method_17783() == class_239.class_240.field_1333 ? maxRange : blockHit.method_17784());
		class_1538 lightning = new class_1538(class_1299.field_6112, world);
		lightning.method_24203(endpoint.field_1352, endpoint.field_1351, endpoint.field_1350);
		lightning.method_29498(true);
		lightning.method_6961(player);
		lightning.method_5665(class_2561.method_43470(GREEN_LIGHTNING_MARKER));
		lightning.method_5880(false);
		world.method_8649(lightning);
		// The box query is a cube of side 8 around the strike and leaves out the caster. The next
		// check trims the cube to a sphere, so an entity offset (4,4,4), about 6.9 blocks away, is
		// skipped.
		for (class_1297 entity : world.method_8333(player, new class_238(endpoint, endpoint).method_1014(GREEN_LIGHTNING_HIT_RADIUS), candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
			if (entity.method_73189().method_1025(endpoint) > GREEN_LIGHTNING_HIT_RADIUS * GREEN_LIGHTNING_HIT_RADIUS) continue;
			class_1309 living = (class_1309) entity;
			// field_6008 is zeroed on each target before powerHurt, the same step the clone's
			// attack takes.
			living.field_6008 = 0;
			CompoundVEffect.powerHurt(living, player.method_48923().method_48809(), 8.5F);
		}
	}

	private static void holdGravityWarp(class_3222 player, class_3218 world) {
		UUID playerId = player.method_5667();
		long now = world.method_75260();
		// The first press creates the state with empty anchors. Every later press only refreshes
		// lastHeldTick, which tickOwnedAbilities uses to notice when holding has stopped.
		GravityWarpState state = GRAVITY_WARPS.computeIfAbsent(playerId, ignored -> new GravityWarpState(now));
		state.lastHeldTick = now;
		tickGravityWarp(player, world, state);
	}

	/**
	 * Runs in three steps: capture new living entities in the box, pin or drop every anchored
	 * entity, and restore AI for the dropped ones. It runs on each hold packet and on each owner
	 * tick while the hold lasts.
	 */
	private static void tickGravityWarp(class_3222 player, class_3218 world, GravityWarpState state) {
		for (class_1297 nearby : world.method_8333(player, player.method_5829().method_1014(GRAVITY_WARP_RADIUS), entity -> entity instanceof class_1309 && entity.method_5805())) {
			class_1309 living = (class_1309) nearby;
			UUID id = living.method_5667();
			state.anchors.computeIfAbsent(id, ignored -> {
				// The original AI flag is saved only when the entity is first anchored, before
				// method_5977(true) is applied below.
				if (living instanceof class_1308 mob) GRAVITY_MOB_AI.putIfAbsent(id, mob.method_5987());
				return new GravityAnchor(living.method_23317(), living.method_23318(), living.method_23321());
			});
		}
		List<UUID> removed = new ArrayList<>();
		state.anchors.entrySet().removeIf(entry -> {
			class_1297 raw = world.method_73284(entry.getKey());
			// An entity is dropped when it can't be found in this world, is dead or removed, or is
			// more than 13 blocks from the holder.
			if (!(raw instanceof class_1309 living) || !living.method_5805() || living.method_31481() || living.method_5739(player) > GRAVITY_WARP_RADIUS + 1.0) {
				removed.add(entry.getKey());
				return true;
			}
			GravityAnchor anchor = entry.getValue();
			if (living instanceof class_1308 mob) mob.method_5977(true);
			// Velocity is zeroed and the entity is set back to its first captured position each
			// tick, and field_6017 is cleared. Both effects last 5 ticks at amplifier 255 and are
			// reapplied each tick, so they run out soon after the hold ends.
			living.method_18800(0.0, 0.0, 0.0);
			living.method_5859(anchor.x(), anchor.y(), anchor.z());
			living.field_6017 = 0.0;
			living.method_6092(new class_1293(class_1294.field_5909, 5, 255, false, false, false));
			living.method_6092(new class_1293(class_1294.field_5901, 5, 255, false, false, false));
			if (living.field_6012 % 2 == 0) world.method_14199(GREEN, false, false, living.method_23317(), living.method_23318() + 0.9, living.method_23321(), 8, 0.45, 0.75, 0.45, 0.02);
			return false;
		});
		// Runs after removeIf so the dropped ids are gone from this state's anchors. Otherwise
		// restoreGravityMobAi would still count them as held here and skip them.
		for (UUID id : removed) restoreGravityMobAi(world, id);
		// Every 4th tick of the holder, 32 particles at 11.25 degree spacing mark the 12-block
		// radius at foot height.
		if (player.field_6012 % 4 == 0) {
			for (int i = 0; i < 32; i++) {
				double angle = Math.PI * 2.0 * i / 32.0;
				world.method_14199(GREEN, false, false, player.method_23317() + Math.cos(angle) * GRAVITY_WARP_RADIUS, player.method_23318() + 0.15, player.method_23321() + Math.sin(angle) * GRAVITY_WARP_RADIUS, 1, 0.02, 0.02, 0.02, 0.0);
			}
		}
	}

	private static void releaseGravityWarp(UUID playerId, class_3218 world) {
		// The state is removed before the restore loop, so the stillHeld scan sees only other
		// players' holds.
		GravityWarpState state = GRAVITY_WARPS.remove(playerId);
		if (state == null) return;
		for (UUID targetId : state.anchors.keySet()) restoreGravityMobAi(world, targetId);
	}

	/**
	 * Restores a mob's AI flag only when no hold still anchors it and a flag was recorded. If the
	 * entity isn't found in this world, the entry stays, and tickPendingGravityRestores retries it
	 * on every world tick. If it is found but isn't a class_1308, the entry is dropped without
	 * changes.
	 */
	private static void restoreGravityMobAi(class_3218 world, UUID entityId) {
		boolean stillHeld = GRAVITY_WARPS.values().stream().anyMatch(state -> state.anchors.containsKey(entityId));
		if (stillHeld) return;
		Boolean originalState = GRAVITY_MOB_AI.get(entityId);
		if (originalState == null) return;
		class_1297 entity = world.method_73284(entityId);
		if (entity instanceof class_1308 mob) {
			mob.method_5977(originalState);
			GRAVITY_MOB_AI.remove(entityId);
		} else if (entity != null) {
			GRAVITY_MOB_AI.remove(entityId);
		}
	}

	private static void tickPendingGravityRestores(class_3218 world) {
		// Loops over a snapshot of the keys, because restoreGravityMobAi removes entries from the
		// same map.
		for (UUID entityId : List.copyOf(GRAVITY_MOB_AI.keySet())) restoreGravityMobAi(world, entityId);
	}

	private static void spawnPlayerClone(class_3222 player, class_3218 world) {
		UUID playerId = player.method_5667();
		if (CLONES.containsKey(playerId)) return;
		long now = world.method_75260();
		long cooldownUntil = CLONE_COOLDOWNS.getOrDefault(playerId, 0L);
		if (now < cooldownUntil) {
			// Rounds the remaining ticks up to whole seconds, with a minimum of 1. For example, 21
			// ticks left gives (21+19)/20 = 2s.
			player.method_7353(class_2561.method_43470("§7Player Clone cooldown: " + Math.max(1L, (cooldownUntil - now + 19L) / 20L) + "s"), true);
			return;
		}

		class_11891 clone = new class_11891(class_1299.field_62515, world);
		MannequinProfileBridge profileBridge = (MannequinProfileBridge) clone;
		profileBridge.compoundV$setMannequinProfile(class_9296.method_73307(player.method_7334()));
		profileBridge.compoundV$setDescriptionHidden(true);
		// A side vector is taken from the cross product of the look vector and straight up. A
		// nearly vertical look makes it almost zero, so (1,0,0) is used instead to avoid
		// normalizing a zero vector.
		class_243 side = player.method_5720().method_1036(new class_243(0.0, 1.0, 0.0));
		class_243 offset = side.method_1027() < 0.00001 ? new class_243(1.0, 0.0, 0.0) : side.method_1029();
		// Only x and z take the 1.25-block offset, so the clone stands beside the owner at the
		// owner's height.
		clone.method_24203(player.method_23317() + offset.field_1352 * 1.25, player.method_23318(), player.method_23321() + offset.field_1350 * 1.25);
		clone.method_5880(false);
		// 620 ticks, which is 20 more than the clone's 600-tick life, so the effect lasts until
		// the clone is removed.
		clone.method_6092(new class_1293(class_1294.field_5918, (int) CLONE_LIFETIME_TICKS + 20, 0, false, false, false));
		for (class_1304 slot : class_1304.values()) clone.method_5673(slot, player.method_6118(slot).method_7972());
		// The clone is tracked and its lifetime counted only if the spawn succeeds. A failed spawn
		// starts no cooldown.
		if (world.method_8649(clone)) {
			CLONES.put(playerId, new CloneState(clone.method_5667(), now + CLONE_LIFETIME_TICKS));
		}
	}

	public static void notifyCombat(class_1309 attacker, class_1309 target) {
		// Ignores attackers that aren't server players, attacks on oneself, owners without the
		// power, and hits on any clone, so an owner's clone is never given a clone as its target.
		if (!(attacker instanceof class_3222 player) || target == attacker || !hasSecondComing(player) || isClone(target)) return;
		long now = player.method_51469().method_75260();
		COMBAT_TARGETS.put(player.method_5667(), new CombatState(target.method_5667(), now));
	}

	static void tickOwnedAbilities(class_3222 player, class_3218 world) {
		UUID playerId = player.method_5667();
		long now = world.method_75260();
		GravityWarpState gravityState = GRAVITY_WARPS.get(playerId);
		if (gravityState != null) {
			// Releases the hold once more than 3 ticks pass without a refresh. For example, last
			// held at 100 means release at tick 104, while at 103 the hold still ticks.
			if (now - gravityState.lastHeldTick > 3L) releaseGravityWarp(playerId, world);
			else tickGravityWarp(player, world, gravityState);
		}
		tickPlayerClone(player, world, now);
	}

	/**
	 * Ends the clone without discarding it when it is gone or dead, or discards it when it
	 * expires, and starts the cooldown either way. Otherwise the clone chases the owner's combat
	 * target, or the owner when there is none.
	 */
	private static void tickPlayerClone(class_3222 player, class_3218 world, long now) {
		UUID playerId = player.method_5667();
		CloneState state = CLONES.get(playerId);
		if (state == null) return;
		if (!(world.method_73284(state.cloneId) instanceof class_11891 clone) || !clone.method_5805()) {
			finishClone(playerId, now);
			return;
		}
		if (now >= state.expiresAt) {
			clone.method_31472();
			finishClone(playerId, now);
			return;
		}

		CombatState combat = COMBAT_TARGETS.get(playerId);
		class_1309 target = null;
		// A target is valid only for 200 ticks after the owner's last recorded hit, and never the
		// owner or the clone itself.
		if (combat != null && now - combat.updatedAt <= 200L) {
			class_1297 entity = world.method_73284(combat.targetId);
			if (entity instanceof class_1309 living && living.method_5805() && living != player && living != clone) target = living;
		}

		class_1297 focus = target != null ? target : player;
		class_243 direction = focus.method_73189().method_1020(clone.method_73189());
		faceClone(clone, focus);
		double distance = direction.method_1033();
		if (distance > (target != null ? 1.8 : 3.0)) {
			double step = target != null ? 0.9 : 0.7;
			// The step is capped so the clone stops at the stop distance instead of passing it.
			// For example, 2.2 blocks from a target moves min(0.9, 2.2-1.8) = 0.4.
			class_243 move = direction.method_1029().method_1021(Math.min(step, distance - (target != null ? 1.8 : 3.0)));
			class_243 next = clone.method_73189().method_1019(move);
			// Movement is applied as velocity and also as a direct position change, and
			// field_64356 is set on each step.
			clone.method_18799(move);
			clone.method_5859(next.field_1352, next.field_1351, next.field_1350);
			clone.field_64356 = true;
		} else if (target != null && now - state.lastAttackTick >= 10L) {
			clone.method_18800(0.0, 0.0, 0.0);
			state.lastAttackTick = now;
			clone.method_6104(class_1268.field_5808);
			target.field_6008 = 0;
			CompoundVEffect.powerHurt(target, player.method_48923().method_48809(), 6.0F);
		} else {
			clone.method_18800(0.0, 0.0, 0.0);
		}
	}

	private static void faceClone(class_11891 clone, class_1297 target) {
		double dx = target.method_23317() - clone.method_23317();
		double dz = target.method_23321() - clone.method_23321();
		double dy = (target.method_23318() + target.method_17682() * 0.72) - (clone.method_23318() + clone.method_17682() * 0.72);
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		// Yaw is skipped when the target is almost straight above or below, where atan2 would give
		// an arbitrary heading.
		if (horizontal > 0.001) {
			float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
			clone.method_36456(yaw);
			clone.method_5636(yaw);
			clone.method_5847(yaw);
		}
		// Pitch aims from 0.72 of one height to 0.72 of the other and is clamped to plus or minus
		// 60 degrees. For example, dy=1 and horizontal=1 gives -45.
		clone.method_36457(Math.max(-60.0F, Math.min(60.0F, (float) -Math.toDegrees(Math.atan2(dy, Math.max(0.001, horizontal))))));
	}

	private static void finishClone(UUID playerId, long now) {
		CLONES.remove(playerId);
		COMBAT_TARGETS.remove(playerId);
		// The cooldown counts from the end of the clone, so a clone that lives its full 600 ticks
		// leaves 1200 more before the next.
		CLONE_COOLDOWNS.put(playerId, now + CLONE_COOLDOWN_TICKS);
	}

	private static boolean isClone(class_1309 entity) {
		UUID entityId = entity.method_5667();
		// Scans every owner's clone, so the check takes time in proportion to the number of active
		// clones.
		return CLONES.values().stream().anyMatch(state -> state.cloneId.equals(entityId));
	}

	public static boolean isGravityWarped(class_1297 entity) {
		if (!(entity instanceof class_1309 living)) return false;
		for (GravityWarpState state : GRAVITY_WARPS.values()) {
			if (state.anchors.containsKey(entity.method_5667())) return true;
		}
		class_1293 slowness = living.method_6112(class_1294.field_5909);
		class_1293 miningFatigue = living.method_6112(class_1294.field_5901);
		// This fallback also reports an entity as held if both effects are at amplifier 254 or
		// more, including the few ticks those effects last after its anchor is dropped.
		return slowness != null && slowness.method_5578() >= 254 && miningFatigue != null && miningFatigue.method_5578() >= 254;
	}

	/**
	 * Heals the nearest living entity within 48 blocks, ignoring blocks. It returns before the
	 * cooldown when there is no target or nothing to restore, so a wasted press costs nothing.
	 */
	private static void healTarget(class_3222 player, class_3218 world) {
		long now = world.method_75260();
		if (now < HEAL_COOLDOWNS.getOrDefault(player.method_5667(), 0L)) return;
		class_1309 target = raycastLiving(player, world, 48.0, 2.0);
		if (target == null) return;
		boolean needsHealing = target.method_6032() < target.method_6063();
		// Only players can need food, here when method_7586() is below 20.
		boolean needsFood = target instanceof class_1657 targetPlayer && targetPlayer.method_7344().method_7586() < 20;
		if (!needsHealing && !needsFood) return;

		target.method_6033(target.method_6063());
		if (target instanceof class_1657 targetPlayer) {
			targetPlayer.method_7344().method_7580(20);
			targetPlayer.method_7344().method_7581(20.0F);
		}
		target.method_6092(new class_1293(class_1294.field_5907, 40, 0, false, false, false));
		// 900 ticks of cooldown, and a 40-tick particle aura tracked under the target's UUID.
		HEAL_COOLDOWNS.put(player.method_5667(), now + 900L);
		HEALING_AURAS.put(target.method_5667(), new AuraState(target, now + 40L));
	}

	/**
	 * Also sweeps pending AI restores, so that work happens on every world tick even when no auras
	 * exist.
	 */
	private static void tickHealingAuras(class_3218 world) {
		tickPendingGravityRestores(world);
		long now = world.method_75260();
		HEALING_AURAS.entrySet().removeIf(entry -> {
			AuraState state = entry.getValue();
			class_1309 target = state.target();
			// An aura ends when its target is null, dead or removed, or when it expires.
			if (target == null || !target.method_5805() || target.method_31481() || now >= state.expiresAt()) return true;
			// Auras are global, so particles are only spawned from the world the target is in.
			if (target.method_73183() == world && target.field_6012 % 2 == 0) {
				world.method_14199(GREEN, false, false, target.method_23317(), target.method_23318() + target.method_17682() * 0.55, target.method_23321(), 5, 0.45, 0.65, 0.45, 0.025);
			}
			return false;
		});
	}

	/**
	 * The broad phase uses the player box stretched along the look vector and padded. The narrow
	 * phase clips each candidate box, inflated by 0.35, against the eye-to-end segment and keeps
	 * the closest hit. Starting nearest at range+1 lets any hit on the segment qualify. Returns
	 * null when nothing is hit.
	 */
	private static class_1309 raycastLiving(class_3222 player, class_3218 world, double range, double padding) {
		class_243 eye = player.method_5836(1.0F);
		class_243 look = player.method_5720().method_1029();
		class_243 end = eye.method_1019(look.method_1021(range));
		class_238 extended = player.method_5829().method_18804(look.method_1021(range)).method_1014(padding);
		class_1309 result = null;
		double nearest = range + 1.0;
		for (class_1297 entity : world.method_8333(player, extended, candidate -> candidate instanceof class_1309 && candidate != player && candidate.method_5805())) {
			var hit = entity.method_5829().method_1014(0.35).method_992(eye, end);
			if (hit.isPresent()) {
				double distance = eye.method_1022(hit.get());
				if (distance < nearest) {
					nearest = distance;
					result = (class_1309) entity;
				}
			}
		}
		return result;
	}

	/**
	 * Same search as raycastLiving, but only other live server players count and the padding is
	 * fixed at 2.
	 */
	private static class_3222 raycastPlayer(class_3222 player, class_3218 world, double range) {
		class_243 eye = player.method_5836(1.0F);
		class_243 look = player.method_5720().method_1029();
		class_243 end = eye.method_1019(look.method_1021(range));
		class_238 extended = player.method_5829().method_18804(look.method_1021(range)).method_1014(2.0);
		class_3222 result = null;
		double nearest = range + 1.0;
		for (class_1297 entity : world.method_8333(player, extended, candidate -> candidate instanceof class_3222 && candidate != player && candidate.method_5805())) {
			var hit = entity.method_5829().method_1014(0.35).method_992(eye, end);
			if (hit.isPresent()) {
				double distance = eye.method_1022(hit.get());
				if (distance < nearest) {
					nearest = distance;
					result = (class_3222) entity;
				}
			}
		}
		return result;
	}

	private static void drawGreenArc(class_3218 world, class_243 from, class_243 to) {
		// Two particles per block, clamped to between 8 and 110 steps. For example, 20 blocks
		// gives 40 steps and 41 particles.
		int steps = (int) Math.max(8.0, Math.min(110.0, from.method_1022(to) * 2.0));
		for (int step = 0; step <= steps; step++) {
			double progress = step / (double) steps;
			// Endpoints stay exact, and interior points jitter by up to 0.08 on each axis.
			double waves = (step == 0 || step == steps) ? 0.0 : 0.16;
			double x = from.field_1352 + (to.field_1352 - from.field_1352) * progress + (world.method_8409().method_43057() - 0.5) * waves;
			double y = from.field_1351 + (to.field_1351 - from.field_1351) * progress + (world.method_8409().method_43057() - 0.5) * waves;
			double z = from.field_1350 + (to.field_1350 - from.field_1350) * progress + (world.method_8409().method_43057() - 0.5) * waves;
			world.method_14199(GREEN, false, false, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
		}
	}

	static void clearFor(class_1309 entity) {
		// Only acts for server players in a class_3218 world. Any other entity leaves all maps
		// unchanged.
		if (!(entity instanceof class_3222 player) || !(entity.method_73183() instanceof class_3218 world)) return;
		LASERS.onRelease(player, 0, world);
		TELEKINESIS.onRemoved(player, null, 0);
		// Clearing the heal cooldown lets a player who gets the power again heal at once.
		HEAL_COOLDOWNS.remove(player.method_5667());
		releaseGravityWarp(player.method_5667(), world);
		CloneState clone = CLONES.remove(player.method_5667());
		if (clone != null) {
			class_1297 cloneEntity = world.method_73284(clone.cloneId);
			if (cloneEntity != null) cloneEntity.method_31472();
			// Discarding the clone early still starts the full 1200-tick cooldown.
			CLONE_COOLDOWNS.put(player.method_5667(), world.method_75260() + CLONE_COOLDOWN_TICKS);
		}
		COMBAT_TARGETS.remove(player.method_5667());
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("compound_v", path);
	}

	/**
	 * Holds the entity itself rather than its UUID, so tickHealingAuras can check it without a
	 * world lookup.
	 */
	private record AuraState(class_1309 target, long expiresAt) {}

	private static final class GravityWarpState {
		private final Map<UUID, GravityAnchor> anchors = new HashMap<>();
		/**
		 * The last tick a hold packet refreshed this state, which tickOwnedAbilities compares
		 * against the current tick.
		 */
		private long lastHeldTick;

		private GravityWarpState(long lastHeldTick) {
			this.lastHeldTick = lastHeldTick;
		}
	}

	/**
	 * The position where an entity was first captured, which it is pinned back to on every hold
	 * tick.
	 */
	private record GravityAnchor(double x, double y, double z) {}

	private static final class CloneState {
		private final UUID cloneId;
		private final long expiresAt;
		/**
		 * Starts at 0, so the first attack only waits for the 10-tick gap against tick 0.
		 */
		private long lastAttackTick;

		private CloneState(UUID cloneId, long expiresAt) {
			this.cloneId = cloneId;
			this.expiresAt = expiresAt;
		}
	}

	private record CombatState(UUID targetId, long updatedAt) {}

	/**
	 * Carries two ints, ability then action. The encoder and decoder use the same order, which
	 * both ends must keep.
	 */
	public record SecondComingAbilityPayload(int ability, int action) implements class_8710 {
		public static final class_8710.class_9154<SecondComingAbilityPayload> ID =
				new class_8710.class_9154<>(SecondComingFeature.id("second_coming_ability"));

		public static final class_9139<class_2540, SecondComingAbilityPayload> CODEC = class_8710.method_56484(
				(payload, buf) -> {
					buf.method_53002(payload.ability());
					buf.method_53002(payload.action());
				},
				buf -> new SecondComingAbilityPayload(buf.readInt(), buf.readInt())
		);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}
}
