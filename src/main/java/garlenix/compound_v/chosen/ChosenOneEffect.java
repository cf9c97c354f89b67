/*
 * A status effect of tier SP and type ACTIVE that reuses the CREATIVE_FLIGHT effect. Each tick,
 * unless powers are suppressed, it runs that effect's tick at amplifier 0. For a server player in
 * a server world, it then lets ChosenOneFeature handle contact fire during flight. Clearing and
 * removal forward to the flight effect at amplifier 0, then drop ChosenOneFeature's per-entity
 * state.
 */
package garlenix.compound_v.chosen;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.registry.EffectReg;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public final class ChosenOneEffect extends CompoundVEffect {
	ChosenOneEffect(class_4081 category) {
		super(category);
	}

	@Override
	public PowerType getPowerType() {
		return PowerType.ACTIVE;
	}

	@Override
	public PowerTier getPowerTier() {
		return PowerTier.SP;
	}

	@Override
	public boolean canFly() {
		return true;
	}

	@Override
	public boolean method_5572(class_1309 entity, int amplifier) {
		// Suppression skips both the flight tick and the fire, but still returns true, as every
		// path in this method does.
		if (arePowersSuppressed(entity)) {
			return true;
		}
		flight().method_5572(entity, 0);
		if (entity instanceof class_3222 player && entity.method_73183() instanceof class_3218 level) {
			ChosenOneFeature.tickFlightContactFire(player, level);
		}
		return true;
	}

	@Override
	public void clearSecondaryEffects(class_1309 entity) {
		flight().clearSecondaryEffects(entity);
		ChosenOneFeature.clearFor(entity);
	}

	@Override
	public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
		flight().onRemoved(entity, attributes, 0);
		ChosenOneFeature.clearFor(entity);
	}

	@Override
	public boolean method_5552(int duration, int amplifier) {
		return true;
	}

	/**
	 * The cast throws ClassCastException if CREATIVE_FLIGHT ever holds an effect that is not a
	 * CompoundVEffect.
	 */
	private static CompoundVEffect flight() {
		return (CompoundVEffect) EffectReg.CREATIVE_FLIGHT.get();
	}
}
