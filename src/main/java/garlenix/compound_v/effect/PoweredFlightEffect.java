/*
 * Gives flight while active. Each tick, unless powers are suppressed, it calls
 * FlightHelper.set(player, true) for a player whose method_31549().field_7478 is false. Clearing
 * turns flight off only for a player with that flag set who passes neither method_68878 nor
 * method_7325. Removal runs the same clearing after super.onRemoved.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.util.FlightHelper;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class PoweredFlightEffect extends CompoundVEffect {

    public PoweredFlightEffect(class_4081 category) {
        super(category);
    }

    @Override
    public boolean canFly() {
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        super.method_5572(entity, amplifier);
        // Checking the flag first means FlightHelper is called only when flight is currently off,
        // not on every tick.
        if (entity instanceof class_1657 player && !arePowersSuppressed(player) && !player.method_31549().field_7478) {
            FlightHelper.set(player, true);
        }
        return true;
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        // Players passing method_68878 or method_7325 keep their flag set, so removing the effect
        // never turns off flight they have from those states.
        if (entity instanceof class_1657 player && player.method_31549().field_7478
                && !player.method_68878() && !player.method_7325()) {
            FlightHelper.set(player, false);
        }
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        clearSecondaryEffects(entity);
    }
}
