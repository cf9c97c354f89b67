/*
 * Overrides the tuning hooks of LaserEyesEffect. The laser uses the advanced range, twice the
 * advanced damage, and twice the advanced fire chance capped at 1.0. It always reports itself as
 * advanced and uses colour index 0 for every player.
 */
package garlenix.compound_v.superman;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.LaserEyesEffect;

import net.minecraft.class_3222;
import net.minecraft.class_4081;

// Heat vision: the advanced laser at double damage, always able to set targets alight
final class SupermanLaserPower extends LaserEyesEffect {
   SupermanLaserPower(class_4081 category) {
      super(category);
   }

   @Override
   protected float getLaserDamage() {
      // Example: an advanced damage of 6 gives 12.0F.
      return (float)(Config.laserAdvancedDamage * 2.0);
   }

   @Override
   protected int getLaserRange() {
      return Config.laserAdvancedRange;
   }

   @Override
   protected double getFireChance() {
      // Example: 0.3 gives 0.6, while 0.7 gives 1.4, which is capped to 1.0.
      return Math.min(1.0, Config.laserAdvancedFireChance * 2.0);
   }

   @Override
   protected boolean isAdvanced() {
      return true;
   }

   @Override
   protected int getPlayerColorIndex(class_3222 player) {
      // A fixed index, so every player's beam uses the same colour.
      return 0;
   }
}
