// Stand-in for Minecraft's ClientPlayerEntity: the local player, moved on the client from the jump and sneak keys.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    private boolean jumpWasDown;
    private int doubleTapJumpTicks;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** tick: sneak from its key; jump from the ground (higher with Jump Boost); double-tapping jump toggles flight when allowed; flying rises/sinks with jump/sneak. */
    @Override
    public void method_5773() {
        class_315 options = class_310.method_1551().field_1690;
        boolean jump = options.field_1903.method_1434(), sneak = options.field_1832.method_1434();
        class_1656 abilities = method_31549();
        method_5660(sneak && !abilities.field_7479);
        if (doubleTapJumpTicks > 0) doubleTapJumpTicks--;
        if (jump && !jumpWasDown && abilities.field_7478) {
            if (doubleTapJumpTicks == 0) {
                doubleTapJumpTicks = 7;
            } else {
                abilities.field_7479 = !abilities.field_7479;
                doubleTapJumpTicks = 0;
            }
        }
        jumpWasDown = jump;
        if (abilities.field_7479) {
            method_5762(0.0, ((jump ? 1 : 0) - (sneak ? 1 : 0)) * abilities.method_7252() * 3.0, 0.0);
        } else if (jump && method_24828()) {
            class_1293 boost = method_6112(class_1294.field_5913);
            class_243 v = method_18798();
            method_18800(v.field_1352, 0.42 + (boost == null ? 0.0 : 0.1 * (boost.method_5578() + 1)), v.field_1350);
        }
        super.method_5773();
        if (abilities.field_7479 && method_24828() && !method_7325()) abilities.field_7479 = false;
    }

    /** Flying: moves without gravity and the vertical speed decays by 0.6 a tick (as vanilla). */
    @Override
    protected void travel() {
        if (!method_31549().field_7479) {
            super.travel();
            return;
        }
        double vy = method_18798().field_1351;
        boolean noGravity = method_5740();
        method_5875(true);
        super.travel();
        method_5875(noGravity);
        class_243 v = method_18798();
        method_18800(v.field_1352, vy * 0.6, v.field_1350);
    }
}
