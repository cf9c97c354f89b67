/*
 * Laser eyes variant used by the second coming power. It reuses the advanced range and fire chance
 * settings, reports itself as advanced, and gives every player the same colour index, 3.
 */
package garlenix.compound_v.secondcoming;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.LaserEyesEffect;

import net.minecraft.class_3222;
import net.minecraft.class_4081;

final class SecondComingLaserPower extends LaserEyesEffect {
    SecondComingLaserPower(class_4081 category) {
        super(category);
    }

    /**
     * Damage scales the advanced setting by 2.8: with Config.laserAdvancedDamage at 10, this
     * returns 28.
     */
    @Override protected float getLaserDamage() { return (float) (Config.laserAdvancedDamage * 2.8D); }
    @Override protected int getLaserRange() { return Config.laserAdvancedRange; }
    @Override protected double getFireChance() { return Config.laserAdvancedFireChance; }
    @Override protected boolean isAdvanced() { return true; }
    @Override protected int getPlayerColorIndex(class_3222 player) { return 3; }
}
