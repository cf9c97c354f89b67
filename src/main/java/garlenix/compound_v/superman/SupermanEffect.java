/*
 * Status effect for the Superman power: a flying, active, tier S power. While it is held and not
 * suppressed or exhausted, it keeps a set of helper effects refreshed every tick, and server-side
 * players also get their owned abilities ticked. Scrolling is passed to SupermanFeature.LASERS,
 * and removal hands cleanup to SupermanFeature.clearFor and the creative-flight power.
 */
package garlenix.compound_v.superman;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public final class SupermanEffect extends CompoundVEffect {
   SupermanEffect(class_4081 settings) {
      super(settings);
   }

   @Override
   public CompoundVEffect.PowerType getPowerType() {
      return CompoundVEffect.PowerType.ACTIVE;
   }

   @Override
   public CompoundVEffect.PowerTier getPowerTier() {
      return CompoundVEffect.PowerTier.S;
   }

   @Override
   public boolean canFly() {
      return true;
   }

   @Override
   public boolean method_5572(class_1309 entity, int amplifier) {
      // Each tick runs the creative-flight power's tick at amplifier 0 and reapplies field_5904
      // (amplifier 1), field_5922 and field_5927 for 40 ticks. These helpers therefore lapse about
      // 2 s after the refreshing stops.
      if (!CompoundVEffect.arePowersSuppressed(entity) && !SupermanFeature.isExhausted(entity)) {
         power(EffectReg.CREATIVE_FLIGHT.get()).method_5572(entity, 0);
         entity.method_6092(new class_1293(class_1294.field_5904, 40, 1, false, false, false));
         entity.method_6092(new class_1293(class_1294.field_5922, 40, 0, false, false, false));
         entity.method_6092(new class_1293(class_1294.field_5927, 40, 0, false, false, false));
         entity.method_20803(0);
         if (entity instanceof class_3222 serverPlayer && entity.method_73183() instanceof class_3218 serverWorld) {
            SupermanFeature.tickOwnedAbilities(serverPlayer, serverWorld);
         }

         // Both branches return true, so a suppressed or exhausted holder keeps the effect and
         // only stops receiving its helpers.
         return true;
      } else {
         return true;
      }
   }

   @Override
   public boolean usesScroll(class_3222 player) {
      return SupermanFeature.LASERS.usesScroll(player);
   }

   @Override
   public void scrollAdjust(class_3222 player, int slot, class_3218 world, int delta) {
      // The slot argument is ignored; the lasers always adjust slot 0.
      SupermanFeature.LASERS.scrollAdjust(player, 0, world, delta);
   }

   @Override
   public void clearSecondaryEffects(class_1309 entity) {
      power(EffectReg.CREATIVE_FLIGHT.get()).clearSecondaryEffects(entity);
      entity.method_6016(class_1294.field_5904);
      entity.method_6016(class_1294.field_5922);
      entity.method_6016(class_1294.field_5927);
      SupermanFeature.clearFor(entity);
   }

   @Override
   public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
      power(EffectReg.CREATIVE_FLIGHT.get()).onRemoved(entity, attributes, 0);
      SupermanFeature.clearFor(entity);
   }

   @Override
   public boolean method_5552(int duration, int amplifier) {
      // Returning true for every duration and amplifier makes method_5572 run on every tick.
      return true;
   }

   private static CompoundVEffect power(Object holder) {
      // A plain cast: if the holder is not a CompoundVEffect, a ClassCastException is thrown.
      return (CompoundVEffect)holder;
   }
}
