/*
 * An item whose finished use, on the server side only, strips every active effect whose type is a
 * CompoundVEffect and then applies ChosenOneFeature's effect. It adds an "Admin Item" tooltip line
 * with a colour code. After use, the stack is returned unchanged only to a player whose
 * method_31549().field_7477 is set; anyone else gets class_1799.field_8037.
 */
package garlenix.compound_v.chosen;

import garlenix.compound_v.effect.CompoundVEffect;

import java.util.ArrayList;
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

public final class ChosenOneItem extends class_1792 {
	ChosenOneItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1839 method_7853(class_1799 stack) {
		return class_1839.field_8946;
	}

	@Override
	public class_3414 method_21831() {
		return class_3417.field_14565;
	}

	@Override
	public class_3414 method_21830() {
		return class_3417.field_14565;
	}

	@Override
	public boolean method_7886(class_1799 stack) {
		return true;
	}

	@Override
	public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 type, Consumer<class_2561> tooltip, class_1836 flag) {
		super.method_67187(stack, context, type, tooltip, flag);
		tooltip.accept(class_2561.method_43470("\u00a7cAdmin Item"));
	}

	@Override
	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
		// The super result is discarded; the return value is decided on the last line instead.
		super.method_7861(stack, world, user);
		if (!world.method_8608()) {
			// The loop walks a copy, so the method_6016 removals inside it never change the
			// collection being iterated.
			for (class_1293 effect : new ArrayList<>(user.method_6026())) {
				if (effect.method_5579().comp_349() instanceof CompoundVEffect) {
					user.method_6016(effect.method_5579());
				}
			}
			// Applied after the strip, so the loop above cannot remove this new effect, even if
			// its type is a CompoundVEffect.
			user.method_6092(new class_1293(ChosenOneFeature.CHOSEN_ONE_EFFECT_ENTRY, -1, 0, false, false, false));
		}
		return user instanceof class_1657 player && player.method_31549().field_7477 ? stack : class_1799.field_8037;
	}
}
