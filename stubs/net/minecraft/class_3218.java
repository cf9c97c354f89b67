// Stand-in for Minecraft's ServerWorld: the world the server ticks; spawned particles are recorded and counted as sent to players in range.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class class_3218 extends class_1937 {
    public class_3218(long seed) {
        super(false, seed);
    }

    public int method_14199(class_2394 particle, boolean force, boolean important, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        particles.add(new Particle(particle, x, y, z, count));
        int sent = 0;
        for (class_3222 p : method_18456()) if (p.method_24515().method_19769(new class_243(x, y, z), force ? 512 : 32)) sent++;
        return sent;
    }

    public int method_65096(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return method_14199(particle, false, false, x, y, z, count, dx, dy, dz, speed);
    }

    public Iterable<class_1297> method_27909() { return List.copyOf(entities); }
    public int method_32819() { return 384; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
        return out;
    }

    /** One server tick: each entity's status effects then its tick, removal of the discarded, time, then END_WORLD_TICK. */
    public void tick() {
        for (class_1297 e : List.copyOf(entities)) {
            if (e instanceof class_1309 living && !living.method_31481()) living.method_6050();
            if (!e.method_31481()) e.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
        time++;
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
        entities.removeIf(class_1297::method_31481);
    }
}
