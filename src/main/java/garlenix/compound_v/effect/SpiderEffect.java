/*
 * Shoots a web projectile and uses it in two ways. While the key is held, a stuck web resets the
 * player's fall distance, and a web stuck to a mob reels that mob toward the player until it is
 * within an adjustable rope length. Three static maps keyed by player UUID hold the live web, the
 * last shot time and the rope length. activate releases the previous web before spawning a new
 * one, so each player has at most one tracked web. onRelease, clearSecondaryEffects and onRemoved
 * all go through releaseWeb.
 */
package garlenix.compound_v.effect;

import garlenix.compound_v.Config;
import garlenix.compound_v.entity.WebProjectileEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

public class SpiderEffect extends CompoundVEffect {

    /**
     * The single tracked web per player. Each shot replaces it, and releaseWeb discards it.
     */
    private static final Map<UUID, WebProjectileEntity> WEBS = new ConcurrentHashMap<>();
    /**
     * Level time of each player's last accepted shot, used for the cooldown check.
     */
    private static final Map<UUID, Long> LAST_SHOT = new ConcurrentHashMap<>();
    /** Rope length to which a webbed mob is reeled in; scrolling lengthens or shortens it. */
    private static final Map<UUID, Double> MOB_ROPE = new ConcurrentHashMap<>();

    public SpiderEffect(class_4081 category) {
        super(category);
    }

    @Override
    public PowerType getPowerType() {
        return PowerType.ACTIVE;
    }

    @Override
    public boolean usesScroll(class_3222 player) {
        return true;
    }

    @Override
    public void activate(class_3222 player, int amplifier, class_3218 level) {
        if (arePowersSuppressed(player)) return;
        UUID id = player.method_5667();
        long now = level.method_75260();
        // The default Long.MIN_VALUE / 2 lets a first shot pass without the subtraction
        // overflowing, which now minus Long.MIN_VALUE would do. Example with cooldown 20: last
        // shot at 100 and now 115 gives 15 < 20, so the shot is ignored.
        if (now - LAST_SHOT.getOrDefault(id, Long.MIN_VALUE / 2) < Config.spiderFireCooldown) return;
        LAST_SHOT.put(id, now);
        // Releasing the old web also drops the stored rope length, so each new web starts at
        // spiderMinRope.
        releaseWeb(id);
        WebProjectileEntity web = new WebProjectileEntity(level, player);
        // The look vector is normalised before scaling, so the web leaves at exactly
        // spiderWebSpeed in any direction.
        web.method_18799(player.method_5720().method_1029().method_1021(Config.spiderWebSpeed));
        level.method_8649(web);
        WEBS.put(id, web);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_47195, class_3419.field_15248, 0.6F, 1.8F);
    }

    @Override
    public void holdActivate(class_3222 player, int amplifier, class_3218 level) {
        WebProjectileEntity web = WEBS.get(player.method_5667());
        // Nothing happens until the web has stuck and is still in the world.
        if (web == null || web.method_31481() || !web.isStuck() || arePowersSuppressed(player)) return;
        // The swing itself runs on the client; the server only forgives the fall.
        player.field_6017 = 0;
        class_1297 mob = web.getStuckEntity();
        // A web stuck to a block stops here, after the fall reset. Only mob webs are reeled.
        if (mob == null) return;
        class_243 toPlayer = player.method_73189().method_1020(mob.method_73189());
        double dist = toPlayer.method_1033();
        double rope = MOB_ROPE.getOrDefault(player.method_5667(), Config.spiderMinRope);
        // The mob is pulled only when it is farther away than the rope length, so the rope acts as
        // slack.
        if (dist <= rope) return;
        // Spring pull with a cap. Example: dist 10, rope 4, spring 0.2 and max 1.5 give (10 - 4) *
        // 0.2 = 1.2, which is under the cap.
        double speed = Math.min((dist - rope) * Config.spiderMobReelSpring, Config.spiderMobReelMaxSpeed);
        // Scaling toPlayer by speed / dist gives a vector of length speed that points at the
        // player. dist is above rope here.
        class_243 pull = toPlayer.method_1021(speed / dist);
        // A mob on the ground gets an extra 0.1 upward so the pull can lift it.
        mob.method_18800(pull.field_1352, pull.field_1351 + (mob.method_24828() ? 0.1D : 0.0D), pull.field_1350);
        // Marks the mob's velocity as modified and clears its fall distance, so reeling it does
        // not cause fall damage.
        mob.field_6037 = true;
        mob.field_6017 = 0;
    }

    @Override
    public void scrollAdjust(class_3222 player, int amplifier, class_3218 level, int amount) {
        UUID id = player.method_5667();
        // Scrolling has no suppression check and works without a web. Example with min 2, max 20
        // and step 1: from the default 2, amount 3 gives 5, and amount -5 is clamped back to 2.
        double rope = MOB_ROPE.getOrDefault(id, Config.spiderMinRope) + amount * Config.spiderReelStep;
        MOB_ROPE.put(id, Math.max(Config.spiderMinRope, Math.min(Config.spiderMaxRope, rope)));
    }

    @Override
    public void onRelease(class_3222 player, int amplifier, class_3218 level) {
        releaseWeb(player.method_5667());
    }

    private static void releaseWeb(UUID id) {
        WebProjectileEntity web = WEBS.remove(id);
        if (web != null) web.method_31472();
        // The rope length is dropped together with the web, so scrolling done before the next web
        // starts again from the minimum.
        MOB_ROPE.remove(id);
    }

    @Override
    public void clearSecondaryEffects(class_1309 entity) {
        releaseWeb(entity.method_5667());
    }

    @Override
    public void onRemoved(class_1309 entity, class_5131 attributes, int amplifier) {
        super.onRemoved(entity, attributes, amplifier);
        releaseWeb(entity.method_5667());
        // The cooldown stamp is cleared only when the effect ends. clearSecondaryEffects leaves
        // it, so clearing does not allow an instant refire.
        LAST_SHOT.remove(entity.method_5667());
    }
}
