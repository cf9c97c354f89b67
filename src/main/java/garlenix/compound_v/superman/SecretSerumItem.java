/*
 * Admin-only consumable item. Once use finishes on the server, it strips every CompoundVEffect
 * power from the user and then grants one random replacement. The roll takes 100 equally likely
 * values: 3 of them pick from a pool of nine negative effects, and the rest pick one of three top
 * powers, each granted without end.
 */
package garlenix.compound_v.superman;

import garlenix.compound_v.chosen.ChosenOneFeature;
import garlenix.compound_v.registry.EffectReg;
import garlenix.compound_v.secondcoming.SecondComingFeature;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;

public final class SecretSerumItem extends class_1792 {
   /**
    * Compared with a roll from 0 to 99, so only rolls 0, 1 and 2 pick the negative pool, a 3 in
    * 100 chance.
    */
   private static final int NEGATIVE_EFFECT_CHANCE_PERCENT = 3;

   SecretSerumItem(class_1792.class_1793 settings) {
      super(settings);
   }

   public class_1839 method_7853(class_1799 stack) {
      return class_1839.field_8946;
   }

   public class_3414 method_21831() {
      return class_3417.field_14565;
   }

   public class_3414 method_21830() {
      return class_3417.field_14565;
   }

   public boolean method_7886(class_1799 stack) {
      return true;
   }

   @Override
   public void method_67187(
      class_1799 stack, class_1792.class_9635 context, class_10712 type, Consumer<class_2561> tooltip, class_1836 flag
   ) {
      super.method_67187(stack, context, type, tooltip, flag);
      tooltip.accept(class_2561.method_43470("§cAdmin Item"));
   }

   public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
      super.method_7861(stack, world, user);
      // Power changes happen only when method_8608 is false, the server side; the client copy just
      // runs the base item logic.
      if (!world.method_8608()) {
         // Existing powers are removed before the roll, so the new effect never stacks with an
         // older power.
         SupermanItem.clearPowers(user);
         if (world.method_8409().method_43048(100) < NEGATIVE_EFFECT_CHANCE_PERCENT) {
            grantNegativeEffect(world, user);
         } else {
            grantAdminEffect(world, user);
         }
      }

      // A user whose abilities have field_7477 set keeps the stack; anyone else, including
      // non-player entities, gets an empty stack back.
      return user instanceof class_1657 player && player.method_31549().field_7477 ? stack : class_1799.field_8037;
   }

   private static void grantAdminEffect(class_1937 world, class_1309 entity) {
      class_6880[] entries = new class_6880[]{
         ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY, SecondComingFeature.SECOND_COMING_EFFECT_ENTRY, SupermanFeature.SUPERMAN_EFFECT_ENTRY
      };
      // Each of the three powers has a 1 in 3 chance, and duration -1 makes the effect last until
      // it is removed.
      int index = world.method_8409().method_43048(entries.length);
      entity.method_6092(new class_1293(entries[index], -1, 0, false, false, false));
   }

   private static void grantNegativeEffect(class_1937 world, class_1309 entity) {
      class_6880[] entries = new class_6880[]{
         EffectReg.SLOWNESS.entry(),
         EffectReg.FLOATING.entry(),
         EffectReg.UNCONTROLLED_TELEPORT.entry(),
         EffectReg.BLINDNESS.entry(),
         EffectReg.MAGNETISM.entry(),
         EffectReg.UNCONTROLLED_HEAD_POP.entry(),
         EffectReg.UNCONTROLLED_EXPLOSION.entry(),
         EffectReg.WITHER.entry(),
         EffectReg.UNCONTROLLED_SIZE.entry()
      };
      int index = world.method_8409().method_43048(entries.length);
      // Only index 0 gets amplifier 1, which is level II; the other eight entries use level I.
      int amplifier = index == 0 ? 1 : 0;
      entity.method_6092(new class_1293(entries[index], -1, amplifier, false, false, false));
   }
}
