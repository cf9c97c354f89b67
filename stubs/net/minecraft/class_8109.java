// Stand-in for Minecraft's DamageSources: makers of the damage sources the project and the host use.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 player) { return new class_1282("player", player); }
    public class_1282 method_48809() { return new class_1282("lightningBolt", null); }
    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        // Ignores source, unlike Minecraft, which records it and needs it for player explosions.
        return new class_1282(attacker != null ? "explosion.player" : "explosion", attacker);
    }
    public class_1282 method_48829() { return new class_1282("outOfWorld", null); }
    public class_1282 method_48830() { return new class_1282("generic", null); }
    public class_1282 method_48831() { return new class_1282("magic", null); }
    public class_1282 method_48827() { return new class_1282("fall", null); }
    public class_1282 method_48813() { return new class_1282("onFire", null); }
}
