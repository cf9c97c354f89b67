package garlenix.compound_v.util;

import garlenix.compound_v.Config;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;

public class CompoundVEffectGiver {
	public class_1291 mobEffect;
	public int levels;

	public CompoundVEffectGiver(class_1291 mobEffect, int levels) {
		this.mobEffect = mobEffect;
		this.levels = levels - 1;
	}

	public void apply(class_1309 entity, boolean permanent) {
		class_1293 instance = new class_1293(CVEntries.of(mobEffect), permanent ? -1 : Config.tempVDuration, levels == 0 ? 0 : entity.method_59922().method_43048(levels), false, false, false);
		entity.method_6092(instance);
	}

	public void applyMaxLevel(class_1309 entity) {
		class_1293 instance = new class_1293(CVEntries.of(mobEffect), -1, levels, false, false, false);
		entity.method_6092(instance);
	}
}
