// Stand-in for Minecraft's LivingEntity: health, status effects, damage through Fabric's events, attributes, equipment.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private final class_5131 attributes = new class_5131();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float lastDamageTaken;
    public int deathTime, handSwingTicks;
    public float field_6250;
    public float field_6212;

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        health = method_6063();
    }

    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_26852(attribute); }
    @Override protected float scale() { return (float) method_45325(class_5134.field_47760); }
    @Override protected double method_7490() { return 0.08; }

    public float method_6032() { return health; }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }
    public boolean method_29504() { return health <= 0.0F; }
    @Override public boolean method_5805() { return !method_31481() && health > 0.0F; }

    // Status effects: keyed by their registry entry; adding replaces.
    public boolean method_6092(class_1293 effect) {
        // Always replaces any effect of the same kind and returns true, unlike Minecraft, which
        // merges with an existing effect (keeping the stronger or longer one) and can refuse an
        // effect the entity cannot have.
        effects.put(effect.method_5579(), effect);
        return true;
    }
    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }
    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }
    public Collection<class_1293> method_6026() { return effects.values(); }
    public Map<class_6880<class_1291>, class_1293> method_6088() { return effects; }

    /** Server tick of the effects as vanilla: apply when due, count down, drop the expired. */
    public void method_6050() {
        if (!(world instanceof class_3218 server)) return;
        for (class_1293 effect : effects.values().toArray(new class_1293[0])) {
            if (effects.get(effect.method_5579()) == effect && !effect.update(server, this)) effects.remove(effect.method_5579(), effect);
        }
    }
    @Override public boolean method_5851() { return super.method_5851() || method_6059(class_1294.field_5912); }

    /**
     * Unlike Minecraft, no armor or enchantment reduction applies, and health reaching zero runs
     * no death handling; of Fabric's living-entity events only ALLOW_DAMAGE is fired.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_31481() || method_29504()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (source.isFire() && method_6059(class_1294.field_5918)) return false;
        class_1293 resistance = method_6112(class_1294.field_5907);
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.method_5578() + 1));
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) return false;
            method_6033(health - (amount - lastDamageTaken));
            lastDamageTaken = amount;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
            method_6033(health - amount);
        }
        return true;
    }

    @Override protected void method_5825() {
        if (world instanceof class_3218 server) method_64397(server, method_48923().method_48829(), 4.0F);
    }

    @Override protected void onLanded(double fallDistance) {
        super.onLanded(fallDistance);
        // A fixed three-block allowance, unlike Minecraft, where safe fall distance, the fall
        // damage multiplier and jump boost shape fall damage.
        int damage = (int) Math.ceil(fallDistance - 3.0);
        if (damage > 0 && world instanceof class_3218 server) method_64397(server, method_48923().method_48827(), damage);
    }

    @Override public void method_5773() {
        if (method_20802() > 0 && method_20802() % 20 == 0 && !method_6059(class_1294.field_5918) && world instanceof class_3218 server) {
            method_64397(server, method_48923().method_48813(), 1.0F);
        }
        super.method_5773();
        if (handSwingTicks > 0) handSwingTicks--;
        if (method_29504() && ++deathTime >= 20 && !(this instanceof class_1657)) method_31472();
    }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public void method_6104(class_1268 hand) {
        // The hand is ignored and no swing is sent to clients, unlike Minecraft.
        handSwingTicks = 6;
    }

    /** True when no block lies between the eyes of both entities (within 128 blocks). */
    public boolean method_6057(class_1297 other) {
        if (other.method_73183() != world) return false;
        class_243 from = method_33571(), to = other.method_33571();
        if (to.method_1022(from) > 128.0) return false;
        return world.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this))
                .method_17783() == class_239.class_240.field_1333;
    }

    /** Random teleport as vanilla: drops down to the first solid block, fails if none or if it would collide. */
    public boolean method_6082(double x, double y, double z, boolean particleEffects) {
        double ox = method_23317(), oy = method_23318(), oz = method_23321();
        class_2338 pos = class_2338.method_49637(x, y, z);
        int bottom = world.method_31607();
        while (pos.method_10264() > bottom && world.method_8320(pos.method_10074()).method_26220(world, pos).method_1110()) pos = pos.method_10074();
        if (pos.method_10264() <= bottom) return false;
        method_5814(x, pos.method_10264(), z);
        class_238 box = method_5829();
        for (int by = (int) Math.floor(box.field_1322); by <= (int) Math.floor(box.field_1325 - 1.0E-4); by++) {
            if (!world.method_8320(class_2338.method_49637(x, by, z)).method_26220(world, pos).method_1110()) {
                method_5814(ox, oy, oz);
                return false;
            }
        }
        field_6017 = 0.0;
        return true;
    }
}
