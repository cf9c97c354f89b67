/*
 * Client side of the Superman power. It registers four key bindings and, at the end of every
 * client tick, turns their state into ability packets for the server, runs local x-ray vision and
 * adjusts flight speed. Key index 1 never reaches the server. Instead it either forces the glowing
 * flag on nearby living entities or collects blocks that xRayRenderState then reports as
 * field_10033. All x-ray state lives in static fields tied to xrayWorld and is restored when the
 * power lapses or the world changes; xRayRenderState and onScroll are public static hooks reading
 * the same state.
 */
package garlenix.compound_v.superman;

import garlenix.compound_v.chosen.ChosenOneFeature;
import garlenix.compound_v.client.ClientKeyHandler;
import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.mixin.client.EntityXRayAccessor;
import garlenix.compound_v.secondcoming.SecondComingFeature;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class SupermanClient implements ClientModInitializer {
   /**
    * Ticks run at 20 per second: 200 ticks matches the 10 s in the activation message, and
    * BLOCK_XRAY_TICKS of 80 matches 4 s.
    */
   private static final int ENTITY_XRAY_TICKS = 200;
   private static final int BLOCK_XRAY_TICKS = 80;
   private static final int XRAY_COOLDOWN_TICKS = 200;
   private static final double ENTITY_XRAY_RADIUS = 64.0;
   private static final int BLOCK_XRAY_RADIUS = 4;
   private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("compound_v", "superman"));
   private static final class_304[] KEYS = new class_304[]{
      key("key.compound_v.superman_heat_vision", 86),
      key("key.compound_v.superman_xray", 67),
      key("key.compound_v.superman_breath", 88),
      key("key.compound_v.superman_solar_flare", 90)
   };
   /**
    * Per-key state indexed like KEYS: whether each key was down last tick, and whether its current
    * hold began in alternate mode.
    */
   private static final boolean[] WAS_DOWN = new boolean[KEYS.length];
   private static final boolean[] ALTERNATE_MODE = new boolean[KEYS.length];
   /**
    * Maps an entity id to that entity's glowing flag from before x-ray forced it on, so the flag
    * can be put back afterwards.
    */
   private static final Map<Integer, Boolean> ENTITY_XRAY = new HashMap<>();
   /**
    * Block positions that xRayRenderState currently replaces; the set is emptied when the reveal
    * ends.
    */
   private static final Set<class_2338> BLOCK_XRAY = ConcurrentHashMap.newKeySet();
   /**
    * True while a flight multiplier is applied; baseFlightSpeed then holds the speed to restore.
    */
   private static boolean adminFlightActive;
   private static float baseFlightSpeed = 0.05F;
   private static class_638 xrayWorld;
   private static int entityXRayTicks;
   private static int blockXRayTicks;
   private static int entityXRayCooldownTicks;
   private static int blockXRayCooldownTicks;

   public void onInitializeClient() {
      for (class_304 keyBinding : KEYS) {
         KeyBindingHelper.registerKeyBinding(keyBinding);
      }

      ClientTickEvents.END_CLIENT_TICK.register(SupermanClient::endClientTick);
   }

   private static void endClientTick(class_310 client) {
      // Being powered needs a player who has the Superman effect, has it selected as the client
      // power, and is neither suppressed nor exhausted. Using input additionally needs no open
      // screen and method_7325 false.
      boolean powered = client.field_1724 != null
         && client.field_1724.method_6059(SupermanFeature.SUPERMAN_EFFECT_ENTRY)
         && ClientKeyHandler.isClientPowerSelected(client.field_1724, SupermanFeature.SUPERMAN_EFFECT)
         && !CompoundVEffect.arePowersSuppressed(client.field_1724)
         && !SupermanFeature.isExhausted(client.field_1724);
      boolean canUseInput = powered && client.field_1755 == null && !client.field_1724.method_7325();
      // The clear must run before the reassignment, because it restores through the old xrayWorld
      // and so resets glowing flags in the world being left.
      if (xrayWorld != client.field_1687) {
         clearClientXRay();
         xrayWorld = client.field_1687;
      }

      // Cooldowns count down even when the player is unpowered, so losing the power does not pause
      // them.
      tickXRayCooldowns();
      if (powered) {
         tickClientXRay();
      } else {
         clearClientXRay();
      }

      for (int index = 0; index < KEYS.length; index++) {
         boolean isDown = canUseInput && KEYS[index].method_1434();
         // The x-ray key acts only on the press edge and sends nothing to the server. Sneaking or
         // holding field_1832 at press time selects blocks instead of entities.
         if (index == 1) {
            if (isDown && !WAS_DOWN[index]) {
               ALTERNATE_MODE[index] = client.field_1724.method_5715() || client.field_1690.field_1832.method_1434();
               if (ALTERNATE_MODE[index]) {
                  activateBlockXRay(client);
               } else {
                  activateEntityXRay(client);
               }
            } else if (!isDown) {
               ALTERNATE_MODE[index] = false;
            }

            WAS_DOWN[index] = isDown;
         } else {
            // Other keys send action 0 on press (5 in alternate mode), then 1 (or 6) on every tick
            // held, including the press tick, and 2 on release. Example: a three-tick hold sends
            // 0, 1, 1, 1, then 2 on the release tick.
            if (isDown && !WAS_DOWN[index]) {
               ALTERNATE_MODE[index] = (index == 1 || index == 2)
                  && (client.field_1724.method_5715() || client.field_1690.field_1832.method_1434());
               send(index, ALTERNATE_MODE[index] ? 5 : 0);
            }

            if (isDown) {
               send(index, ALTERNATE_MODE[index] ? 6 : 1);
            } else if (WAS_DOWN[index]) {
               // With no player, a release sends nothing, but the alternate flag is still reset.
               if (client.field_1724 != null) {
                  send(index, 2);
               }
               ALTERNATE_MODE[index] = false;
            }

            WAS_DOWN[index] = isDown;
         }
      }

      // Runs every tick, even with no player, so the flight state is dropped when the player
      // disappears.
      applyCompositeFlightSpeed(client.field_1724);
   }

   private static void activateEntityXRay(class_310 client) {
      class_638 world = client.field_1687;
      class_746 player = client.field_1724;
      if (world != null && player != null) {
         // During cooldown only a remaining-time message is shown and no new highlight starts.
         if (entityXRayCooldownTicks > 0) {
            showXRayCooldown(player, "X-Ray Vision", entityXRayCooldownTicks);
            return;
         }

         // Any earlier highlight is undone first, so its saved flags are restored before the map
         // is refilled.
         restoreEntityXRay(world);

         // The query box reaches 64 blocks along each axis, so its corners lie farther away;
         // method_5739 trims the result to a true 64-block distance. Only living, alive entities
         // other than the player are kept.
         for (class_1297 entity : world.method_8333(player, player.method_5829().method_1014(ENTITY_XRAY_RADIUS), candidate -> candidate instanceof class_1309 && candidate.method_5805())) {
            if (!(entity.method_5739(player) > ENTITY_XRAY_RADIUS)) {
               // The glowing state from before x-ray is saved first, then the flag is forced on.
               ENTITY_XRAY.put(entity.method_5628(), entity.method_5851());
               setLocalGlowing(entity, true);
            }
         }

         entityXRayTicks = ENTITY_XRAY_TICKS;
         entityXRayCooldownTicks = XRAY_COOLDOWN_TICKS;
         // The map was emptied by restoreEntityXRay, so its size is exactly the number of entities
         // highlighted now.
         player.method_7353(class_2561.method_43470("§cX-Ray Vision: " + ENTITY_XRAY.size() + " entities highlighted for 10s"), true);
      }
   }

   private static void activateBlockXRay(class_310 client) {
      class_638 world = client.field_1687;
      class_746 player = client.field_1724;
      if (world != null && player != null) {
         if (blockXRayCooldownTicks > 0) {
            showXRayCooldown(player, "X-Ray Blocks", blockXRayCooldownTicks);
            return;
         }

         restoreBlockXRay(world);
         class_2338 center = player.method_24515();
         int revealed = 0;

         // Scans a cube of radius 4 around the player's block: 9 x 9 x 9 = 729 positions,
         // including the player's own.
         for (int dx = -BLOCK_XRAY_RADIUS; dx <= BLOCK_XRAY_RADIUS; dx++) {
            for (int dy = -BLOCK_XRAY_RADIUS; dy <= BLOCK_XRAY_RADIUS; dy++) {
               for (int dz = -BLOCK_XRAY_RADIUS; dz <= BLOCK_XRAY_RADIUS; dz++) {
                  class_2338 pos = center.method_10069(dx, dy, dz);
                  if (canReveal(world, pos, world.method_8320(pos))) {
                     class_2338 copy = new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260());
                     if (BLOCK_XRAY.add(copy)) {
                        revealed++;
                     }
                  }
               }
            }
         }

         // The render regions around the revealed box must be rebuilt before the replaced states
         // show.
         scheduleBlockXRayRebuild(world);
         blockXRayTicks = BLOCK_XRAY_TICKS;
         blockXRayCooldownTicks = XRAY_COOLDOWN_TICKS;
         player.method_7353(class_2561.method_43470("§cX-Ray Blocks: " + revealed + " blocks transparent for 4s"), true);
      }
   }

   private static boolean canReveal(class_638 world, class_2338 pos, class_2680 state) {
      // Air, blocks with block entities, blocks already of type field_10033 and positions holding
      // a block entity are never hidden.
      if (state.method_26215() || state.method_31709() || state.method_26204() == class_2246.field_10033 || world.method_8321(pos) != null) {
         return false;
      } else if (!state.method_26227().method_15769() || state.method_26214(world, pos) <= 0.0F) {
         return false;
      } else {
         class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
         if (id == null) {
            return false;
         } else {
            String path = id.method_12832();
            // Blocks whose registry path contains "ore", equals "ancient_debris" or starts with
            // "raw_" stay visible, so they stand out once the blocks around them are hidden. For
            // example, stone passes and is hidden, while iron_ore fails the check and stays.
            return !path.contains("ore") && !path.equals("ancient_debris") && !path.startsWith("raw_");
         }
      }
   }

   private static void tickClientXRay() {
      if (xrayWorld != null) {
         if (entityXRayTicks > 0) {
            Iterator<Map.Entry<Integer, Boolean>> iterator = ENTITY_XRAY.entrySet().iterator();

            while (iterator.hasNext()) {
               // The glow is forced on again every tick. Entities that can no longer be found or
               // are no longer alive are dropped from the map without being restored.
               class_1297 entity = xrayWorld.method_8469(iterator.next().getKey());
               if (entity != null && entity.method_5805()) {
                  setLocalGlowing(entity, true);
               } else {
                  iterator.remove();
               }
            }

            // The counter reaches 0 on the 200th tick after activation, which restores every flag
            // and empties the map.
            if (--entityXRayTicks == 0) {
               restoreEntityXRay(xrayWorld);
            }
         }

         // The block timer is decremented only while it is positive, and expiry schedules a
         // rebuild so the blocks render normally again.
         if (blockXRayTicks > 0 && --blockXRayTicks == 0) {
            restoreBlockXRay(xrayWorld);
         }
      }
   }

   private static void tickXRayCooldowns() {
      if (entityXRayCooldownTicks > 0) {
         entityXRayCooldownTicks--;
      }

      if (blockXRayCooldownTicks > 0) {
         blockXRayCooldownTicks--;
      }
   }

   private static void showXRayCooldown(class_746 player, String label, int ticks) {
      // Rounds up to whole seconds: 21 ticks gives (21 + 19) / 20 = 2 s and 20 ticks gives 1 s.
      // Math.max keeps the display at 1 s or more.
      player.method_7353(class_2561.method_43470("§c" + label + " cooldown: " + Math.max(1, (ticks + 19) / 20) + "s"), true);
   }

   private static void restoreEntityXRay(class_638 world) {
      for (Map.Entry<Integer, Boolean> entry : ENTITY_XRAY.entrySet()) {
         class_1297 entity = world.method_8469(entry.getKey());
         if (entity != null) {
            // An entity with the field_5912 status effect keeps glowing even if it was not glowing
            // before the x-ray.
            boolean hasEffect = entity instanceof class_1309 living && living.method_6059(class_1294.field_5912);
            setLocalGlowing(entity, entry.getValue() || hasEffect);
         }
      }

      ENTITY_XRAY.clear();
      entityXRayTicks = 0;
   }

   private static void restoreBlockXRay(class_638 world) {
      // The rebuild must be scheduled before the clear, because it computes its box from the set
      // and does nothing once the set is empty.
      if (!BLOCK_XRAY.isEmpty()) {
         scheduleBlockXRayRebuild(world);
      }

      BLOCK_XRAY.clear();
      blockXRayTicks = 0;
   }

   private static void clearClientXRay() {
      if (xrayWorld != null) {
         restoreEntityXRay(xrayWorld);
         restoreBlockXRay(xrayWorld);
      } else {
         ENTITY_XRAY.clear();
         BLOCK_XRAY.clear();
         entityXRayTicks = 0;
         blockXRayTicks = 0;
      }
   }

   // Tracked entity flag 6 is the glowing bit; set only on the client copy
   private static void setLocalGlowing(class_1297 entity, boolean glowing) {
      ((EntityXRayAccessor)entity).compoundV$setTrackedFlag(6, glowing);
   }

   public static class_2680 xRayRenderState(class_2338 pos, class_2680 state) {
      // Positions in the set render as the default state of field_10033; null and air states pass
      // through unchanged.
      return state != null && !state.method_26215() && BLOCK_XRAY.contains(pos) ? class_2246.field_10033.method_9564() : state;
   }

   private static void scheduleBlockXRayRebuild(class_638 world) {
      class_310 client = class_310.method_1551();
      // Skipped when the world is not the client's current one or nothing is revealed, which also
      // stops min and max from staying at their starting extremes.
      if (client.field_1687 == world && !BLOCK_XRAY.isEmpty()) {
         int minX = Integer.MAX_VALUE;
         int minY = Integer.MAX_VALUE;
         int minZ = Integer.MAX_VALUE;
         int maxX = Integer.MIN_VALUE;
         int maxY = Integer.MIN_VALUE;
         int maxZ = Integer.MIN_VALUE;

         // Takes the bounding box of the set. With the player at block (10, 64, 10) and every
         // position revealed, it spans 6 to 14 on x and z and 60 to 68 on y.
         for (class_2338 pos : BLOCK_XRAY) {
            minX = Math.min(minX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxX = Math.max(maxX, pos.method_10263());
            maxY = Math.max(maxY, pos.method_10264());
            maxZ = Math.max(maxZ, pos.method_10260());
         }

         client.field_1769.method_18146(minX, minY, minZ, maxX, maxY, maxZ);
      }
   }

   public static boolean onScroll(double delta) {
      class_310 client = class_310.method_1551();
      // Returns true only when the scroll becomes an ability packet. A zero delta, a missing
      // player, an open screen or exhaustion returns false at once.
      if (delta != 0.0 && client.field_1724 != null && client.field_1755 == null && !SupermanFeature.isExhausted(client.field_1724)) {
         if (client.field_1724.method_6059(SupermanFeature.SUPERMAN_EFFECT_ENTRY)
            && ClientKeyHandler.isClientPowerSelected(client.field_1724, SupermanFeature.SUPERMAN_EFFECT)
            && KEYS[0].method_1434()) {
            // While key 0 is held, scrolling sends action 3 for a positive delta and 4 for a
            // negative one, both for key index 0.
            send(0, delta > 0.0 ? 3 : 4);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private static void applyCompositeFlightSpeed(class_746 player) {
      if (player == null) {
         adminFlightActive = false;
      } else {
         float multiplier = 0.0F;
         boolean scaled = false;
         if (!CompoundVEffect.arePowersSuppressed(player)) {
            // Priority order: Second Coming (2.0x, scaled), then Chosen One (1.5x, scaled), then
            // Superman (1.5x, unscaled). Only the first match counts.
            if (player.method_6059(SecondComingFeature.SECOND_COMING_EFFECT_ENTRY)
               && ClientKeyHandler.isClientPowerSelected(player, SecondComingFeature.SECOND_COMING_EFFECT)) {
               multiplier = 2.0F;
               scaled = true;
            } else if (player.method_6059(ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY)
               && ClientKeyHandler.isClientPowerSelected(player, ChosenOneFeature.CHOSEN_ONE_EFFECT)) {
               multiplier = 1.5F;
               scaled = true;
            } else if (player.method_6059(SupermanFeature.SUPERMAN_EFFECT_ENTRY)
               && ClientKeyHandler.isClientPowerSelected(player, SupermanFeature.SUPERMAN_EFFECT)
               && !SupermanFeature.isExhausted(player)) {
               multiplier = 1.5F;
            }
         }

         if (multiplier > 0.0F) {
            // The base is captured once, when a multiplier first applies. Superman from 0.05 gives
            // base 0.05, an applied speed of 0.075, and 0.05 again on loss. A scaled power divides
            // by its multiplier first, so the applied speed equals the speed read: 0.05 / 2 * 2 =
            // 0.05.
            if (!adminFlightActive) {
               float vanillaSpeed = player.method_31549().method_7252();
               baseFlightSpeed = scaled ? vanillaSpeed / multiplier : vanillaSpeed;
               adminFlightActive = true;
            }

            player.method_31549().method_7248(baseFlightSpeed * multiplier);
         } else if (adminFlightActive) {
            player.method_31549().method_7248(baseFlightSpeed);
            adminFlightActive = false;
         }
      }
   }

   /**
    * index is the slot in KEYS, and action is one of the codes chosen in endClientTick or
    * onScroll.
    */
   private static void send(int index, int action) {
      ClientPlayNetworking.send(new SupermanFeature.SupermanAbilityPayload(index, action));
   }

   private static class_304 key(String name, int keyCode) {
      return new class_304(name, class_3675.class_307.field_1668, keyCode, CATEGORY);
   }
}
