/*
 * A toggled damage shield whose state lives in three static maps keyed by entity UUID: whether it
 * is up, its current points, and the world time of its last absorbed hit. activate turns it off,
 * or turns it on only if its points reach forcefieldMaxHp * forcefieldReenablePercent. Each effect
 * tick regenerates points once a lockout since the last hit has passed, and, while the shield is
 * up, pushes nearby living entities away. A damage listener cancels hits on an active shield,
 * drains it instead and shatters it at zero. A player's changes are sent to that player's client
 * as S2CForcefieldSyncPacket.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.util.S2CForcefieldSyncPacket;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class ForcefieldEffect extends CompoundVEffect {

    private static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();
    /**
     * A missing entry means a full shield, because getShieldHealth falls back to forcefieldMaxHp.
     */
    private static final Map<UUID, Float> SHIELD = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_HIT = new ConcurrentHashMap<>();

    static {
        // Registered once, when the class initialises. It sees damage to every living entity, and
        // absorb lets a hit through unless the target's UUID is in ACTIVE.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(ForcefieldEffect::absorb);
    }

    public ForcefieldEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    public static boolean isActive(UUID id) {
        return ACTIVE.contains(id);
    }

    public static float getShieldHealth(UUID id) {
        return SHIELD.getOrDefault(id, (float) Config.forcefieldMaxHp);
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level) {
        if (arePowersSuppressed(player)) return;
        UUID id = player.method_5667();
        float shield = getShieldHealth(id);
        // remove returns true only if the shield was up, so turning it off never depends on the
        // remaining points.
        if (ACTIVE.remove(id)) {
            player.method_7353(class_2561.method_43470("Forcefield down"), true);
        } else if (shield >= Config.forcefieldMaxHp * Config.forcefieldReenablePercent) {
            ACTIVE.add(id);
            player.method_7353(class_2561.method_43470("Forcefield up"), true);
            level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15013, class_3419.field_15248, 0.8F, 1.6F);
        } else {
            // Example: 13 points of 40 is 32.5, which Math.round shows as 33%.
            player.method_7353(class_2561.method_43470("Forcefield recharging: " + Math.round(100.0D * shield / Config.forcefieldMaxHp) + "%"), true);
        }
        sync(player);
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        super.method_5572(entity, amplifier);
        if (!(entity.method_73183() instanceof class_3218 level)) return true;
        UUID id = entity.method_5667();
        float shield = getShieldHealth(id);
        // The default of Long.MIN_VALUE / 2 makes the gap since the last hit huge without letting
        // the subtraction overflow, so an entity never hit regenerates at once. A default of
        // Long.MIN_VALUE itself would wrap to a negative gap.
        if (shield < Config.forcefieldMaxHp && level.method_75260() - LAST_HIT.getOrDefault(id, Long.MIN_VALUE / 2) >= Config.forcefieldRegenLockoutTicks) {
            // Clamped at the maximum: 39.95 + 0.1 stores 40, not 40.05.
            SHIELD.put(id, (float) Math.min(Config.forcefieldMaxHp, shield + Config.forcefieldRegenPerTick));
            // Regen syncs only when entity.field_6012 is a multiple of 10, while toggles and hits
            // sync at once.
            if (entity.field_6012 % 10 == 0 && entity instanceof class_3222 player) sync(player);
        }
        if (isActive(id) && !arePowersSuppressed(entity)) {
            // Push other creatures out of the field.
            double radius = Config.forcefieldPushRadius;
            for (class_1297 other : level.method_8333(entity, entity.method_5829().method_1014(radius), e -> e instanceof class_1309 && e.method_5805())) {
                class_243 away = other.method_73189().method_1020(entity.method_73189());
                double dist = away.method_1033();
                // The search box is square, so entities in its corners beyond the true radius are
                // skipped here.
                if (dist > radius) continue;
                // The direction is scaled to length 0.4. When the centres are within 0.001 of each
                // other, the push goes along +x instead of dividing by a near-zero distance.
                class_243 push = (dist < 1.0E-3 ? new class_243(1, 0, 0) : away.method_1021(1.0D / dist)).method_1021(0.4D);
                // The push's own y component is dropped. The target keeps its current method_18798
                // y value, raised to at least 0.1.
                other.method_18800(push.field_1352, Math.max(other.method_18798().field_1351, 0.1D), push.field_1350);
                other.field_6037 = true;
            }
        }
        return true;
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    private static boolean absorb(class_1309 entity, class_1282 source, float amount) {
        UUID id = entity.method_5667();
        // Returning true lets the damage through untouched. This happens when the shield is down,
        // powers are suppressed or the entity is not in a server world.
        if (!isActive(id) || arePowersSuppressed(entity) || !(entity.method_73183() instanceof class_3218 level)) return true;
        // Example: 10 points minus a 6-point hit at multiplier 1.0 leaves 4.
        float shield = getShieldHealth(id) - (float) (amount * Config.forcefieldDamageMultiplier);
        // Every absorbed hit restarts the regen lockout, including the one that breaks the shield.
        LAST_HIT.put(id, level.method_75260());
        if (shield <= 0.0F) {
            shield = 0.0F;
            ACTIVE.remove(id);
            shatter(entity, level);
        }
        SHIELD.put(id, shield);
        if (entity instanceof class_3222 player) sync(player);
        // The hit is always cancelled once absorbed, even when it exceeds the remaining points.
        // With 5 points left, an 8-point hit drops the shield to 0 and the wearer takes nothing.
        return false;
    }

    private static void shatter(class_1309 entity, class_3218 level) {
        // Particles spawn at half the entity's method_17682 height above its base.
        level.method_14199(class_2398.field_29644, false, false, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.5D,
                entity.method_23321(), 40, 1.0D, 1.0D, 1.0D, 0.2D);
        level.method_43128(null, entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3417.field_14970, class_3419.field_15248, 1.0F, 1.4F);
        double radius = Config.forcefieldBreakAoeRadius;
        for (class_1297 other : level.method_8333(entity, entity.method_5829().method_1014(radius), e -> e instanceof class_1309 && e.method_5805())) {
            // Filters the square search box down to entities within the radius as measured by
            // method_5739.
            if (other.method_5739(entity) <= radius) {
                powerHurt((class_1309) other, entity.method_48923().method_48830(), (float) Config.forcefieldBreakAoeDamage);
            }
        }
        if (entity instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470("Forcefield shattered!"), true);
        }
    }

    private static void sync(class_3222 player) {
        UUID id = player.method_5667();
        // The packet carries the entity's method_5628 id, the active flag and the current points,
        // the last two read after any change made above.
        ServerPlayNetworking.send(player, new S2CForcefieldSyncPacket(player.method_5628(), isActive(id), getShieldHealth(id)));
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        // Only the up flag is dropped; stored points and the last-hit time survive, so a later
        // activate still needs the re-enable threshold. A sync goes out only if the shield was
        // actually up.
        if (ACTIVE.remove(entity.method_5667()) && entity instanceof class_3222 player) sync(player);
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        // Unlike clearing, removal wipes all three maps, so the next application starts from a
        // full shield with no lockout.
        super.onRemoved(entity, attributes, amplifier);
        UUID id = entity.method_5667();
        ACTIVE.remove(id);
        SHIELD.remove(id);
        LAST_HIT.remove(id);
        if (entity instanceof class_3222 player) sync(player);
    }
}
