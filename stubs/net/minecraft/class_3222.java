// Stand-in for Minecraft's ServerPlayerEntity: a player in a server world, moved by its client rather than by server physics.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    public class_3218 method_51469() { return (class_3218) world; }

    @Override protected void travel() {}
}
