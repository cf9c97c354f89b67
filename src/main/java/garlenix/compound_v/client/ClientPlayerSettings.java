package garlenix.compound_v.client;

import java.util.UUID;

/** Client-side per-player settings. */
public final class ClientPlayerSettings {
    private ClientPlayerSettings() {}

    private static final double ABILITY_SWITCHER_WAIT_SECONDS = 3.0;

    /** Seconds the ability switcher key must be held before the switcher opens. */
    public static double abilitySwitcherWaitTime(UUID player) {
        return ABILITY_SWITCHER_WAIT_SECONDS;
    }
}
