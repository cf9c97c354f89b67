// Stand-in for Minecraft's MobEntity: a living entity with a target, a navigation and an AI switch (AI walks to the target).
package net.minecraft;

public class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408();
    private class_1309 target;
    private boolean aiDisabled;

    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public void method_5980(class_1309 target) { this.target = target; }
    public class_1408 method_5942() { return navigation; }
    public boolean method_5987() { return aiDisabled; }
    public void method_5977(boolean disabled) { aiDisabled = disabled; }

    /**
     * Walks straight at a live target at 0.2 per tick whenever AI is on, unlike Minecraft, where a
     * mob only moves toward its target through its goals and navigation.
     */
    @Override protected void travel() {
        if (!aiDisabled) {
            if (target != null && target.method_5805()) navigation.startMovingTo(target.method_23317(), target.method_23318(), target.method_23321());
            class_243 to = navigation.target;
            if (to != null) {
                double dx = to.field_1352 - x, dz = to.field_1350 - z, d = Math.sqrt(dx * dx + dz * dz);
                if (d < 1.0) navigation.method_6340();
                else if (method_24828() || method_5799()) method_18800(dx / d * 0.2, velocity.field_1351, dz / d * 0.2);
            }
        }
        super.travel();
    }
}
