/*
 * Handles both the flight and the stuck life of a web shot. Any tick without a live owner discards
 * the web. While flying, it runs the parent projectile tick and discards itself after
 * MAX_FLIGHT_TICKS or beyond spiderMaxRope from its owner. Once a hit callback sets stuck, the
 * parent tick is skipped. A web on a mob follows the mob at the hit offset until the mob dies or
 * is removed, or until spiderMobWebStuckMaxTicks pass. SpiderEffect polls isStuck and
 * getStuckEntity to decide when to reel.
 */
package garlenix.compound_v.entity;

import garlenix.compound_v.Config;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** A spider web shot: flies under light gravity and sticks to the first block or mob it hits. */
public class WebProjectileEntity extends class_1676 {
    /**
     * Used both as the registry id and as the registry key below, so the two always match.
     */
    private static final class_2960 ID = class_2960.method_60655("compound_v", "web_projectile");
    /**
     * Registered in a static initialiser when the class loads, with a 0.25 by 0.25 hitbox.
     */
    public static final class_1299<WebProjectileEntity> TYPE = class_2378.method_10230(class_7923.field_41177, ID,
            class_1299.class_1300.<WebProjectileEntity>method_5903(WebProjectileEntity::new, class_1311.field_17715)
                    .method_17687(0.25F, 0.25F).method_5905(class_5321.method_29179(class_7924.field_41266, ID)));

    private static final int MAX_FLIGHT_TICKS = 100;

    /** Loads this class, which registers {@link #TYPE}. */
    public static void register() {
    }

    /**
     * Set by either hit callback and never cleared. Once set, the parent projectile tick no longer
     * runs.
     */
    private boolean stuck;
    /**
     * Stays null for block hits.
     */
    private class_1297 stuckTo;
    /**
     * The hit point relative to the mob's position, so the web keeps its spot on the mob as the
     * mob moves.
     */
    private class_243 mobOffset = class_243.field_1353;
    /**
     * Counts ticks stuck to a mob only. Webs on blocks never advance it.
     */
    private int stuckTicks;

    public WebProjectileEntity(class_1299<? extends WebProjectileEntity> type, class_1937 world) {
        super(type, world);
    }

    public WebProjectileEntity(class_1937 world, class_1309 owner) {
        this(TYPE, world);
        method_7432(owner);
        class_243 eye = owner.method_5836(1.0F);
        // Starts at the owner's eye point, 0.1 lower, with no velocity until the shooter sets one.
        method_5814(eye.field_1352, eye.field_1351 - 0.1D, eye.field_1350);
    }

    public boolean isStuck() {
        return stuck;
    }

    public boolean isOnMob() {
        return stuckTo != null;
    }

    /** The mob this web is stuck on, or null. */
    public class_1297 getStuckEntity() {
        return stuckTo;
    }

    @Override
    public void method_5773() {
        class_1297 owner = method_24921();
        // Checked before anything else, so a web whose owner is gone or dead disappears whether it
        // is flying or stuck.
        if (owner == null || owner.method_31481() || !owner.method_5805()) {
            method_31472();
            return;
        }
        if (!stuck) {
            // Example: with MAX_FLIGHT_TICKS at 100, a web still flying after 100 ticks is
            // discarded, as is one farther from its owner than spiderMaxRope.
            if (field_6012 > MAX_FLIGHT_TICKS || method_5739(owner) > Config.spiderMaxRope) {
                method_31472();
            } else {
                super.method_5773();
            }
            return;
        }
        // The parent tick is skipped once the web is stuck, so the age counter is advanced here by
        // hand.
        field_6012++;
        if (stuckTo != null) {
            // stuckTicks is incremented only when the mob is still alive and present, because of
            // short-circuit evaluation. Example: with a limit of 200, the web is discarded on its
            // 201st stuck tick.
            if (!stuckTo.method_5805() || stuckTo.method_31481() || ++stuckTicks > Config.spiderMobWebStuckMaxTicks) {
                method_31472();
            } else {
                // Only mob webs move. A block web stays where it landed.
                method_33574(stuckTo.method_73189().method_1019(mobOffset));
            }
        }
    }

    @Override
    protected double method_7490() {
        // Example: a multiplier of 0.5 gives a gravity of 0.015.
        return 0.03D * Config.spiderWebGravityMult;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        // Hits on entities that are not living leave the web unstuck.
        if (!(hit.method_17782() instanceof class_1309 mob)) return;
        stuck = true;
        stuckTo = mob;
        mobOffset = hit.method_17784().method_1020(mob.method_73189());
        method_18799(class_243.field_1353);
    }

    @Override
    protected void method_24920(class_3965 hit) {
        stuck = true;
        // Snaps to the exact hit point and stops all motion.
        method_33574(hit.method_17784());
        method_18799(class_243.field_1353);
    }
}
