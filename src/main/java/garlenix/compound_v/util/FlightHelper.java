package garlenix.compound_v.util;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

/** Grants or revokes the player's ability to fly and syncs the abilities to the client. */
public final class FlightHelper {
    private FlightHelper() {}

    public static void set(class_1657 player, boolean mayFly) {
        // When flight is revoked, field_7479 is also cleared. When it is granted, field_7479 is
        // left as it was.
        player.method_31549().field_7478 = mayFly;
        if (!mayFly) {
            player.method_31549().field_7479 = false;
        }
        // Only class_3222 players get the sync call.
        if (player instanceof class_3222 sp) {
            sp.method_7355();
        }
    }
}
