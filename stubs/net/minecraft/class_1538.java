// Stand-in for Minecraft's LightningEntity: a bolt that lasts a few ticks; cosmetic bolts do not burn or hurt.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;
    private int ambientTick = 2;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }
    public void method_6961(class_3222 channeler) { }

    /** Strikes on its first tick (non-cosmetic: lightning damage and fire to living entities nearby), gone after a few ticks. */
    @Override public void method_5773() {
        super.method_5773();
        if (field_6012 == 1 && !cosmetic && world instanceof class_3218 server) {
            class_238 box = new class_238(x - 3, y - 3, z - 3, x + 3, y + 9, z + 3);
            for (class_1297 e : world.method_8333(this, box, e -> e instanceof class_1309 && e.method_5805())) {
                e.method_20803(Math.max(e.method_20802(), 160));
                e.method_64397(server, method_48923().method_48809(), 5.0F);
            }
        }
        if (--ambientTick < 0) method_31472();
    }
}
