/*
 * Gives an entity one configured effect, with the amplifier drawn from the entity's random source
 * or fixed at maxAmplifier, which is levels minus one (3 levels give 2).
 */
package garlenix.compound_v.util;

import garlenix.compound_v.Config;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;

public class CompoundVEffectGiver {
	public class_1291 mobEffect;
	public int maxAmplifier;

	public CompoundVEffectGiver(class_1291 mobEffect, int levels) {
		this.mobEffect = mobEffect;
		this.maxAmplifier = levels - 1;
	}

	public void apply(class_1309 entity, boolean permanent) {
		// Permanent uses length -1, otherwise Config.tempVDuration; with a single level the random
		// call is skipped and the amplifier is 0.
		entity.method_6092(new class_1293(CVEntries.of(mobEffect), permanent ? -1 : Config.tempVDuration, maxAmplifier == 0 ? 0 : entity.method_59922().method_43048(maxAmplifier), false, false, false));
	}

	public void applyMaxLevel(class_1309 entity) {
		entity.method_6092(new class_1293(CVEntries.of(mobEffect), -1, maxAmplifier, false, false, false));
	}
}
