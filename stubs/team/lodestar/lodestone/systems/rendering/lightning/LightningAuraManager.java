// Stand-in for Lodestone's LightningAuraManager: records the aura asked for each entity id (nothing is drawn).
package team.lodestar.lodestone.systems.rendering.lightning;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LightningAuraManager {
    public record Aura(int color) {}

    public static final Map<Integer, Aura> AURAS = new ConcurrentHashMap<>();

    public static void showAura(int entityId, int color, float intensity, int duration) {
        AURAS.put(entityId, new Aura(color));
    }
}
