// Stand-in for Minecraft's ClientWorld: shares the server world's blocks and shows its entities, with the local player in place of its server twin.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_3218 server;

    public class_638(class_3218 server) {
        super(true, 0L, server.blocks);
        this.server = server;
    }

    /** addEntity: an entity only the client has (the local player). */
    public void method_53875(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    @Override
    public long method_75260() {
        return server.method_75260();
    }

    /** The client's own entities, then the server's except those the client has its own copy of (same UUID). */
    @Override
    public List<class_1297> entityList() {
        List<class_1297> out = new ArrayList<>(entities);
        for (class_1297 e : server.entityList()) {
            if (entities.stream().noneMatch(own -> own.method_5667().equals(e.method_5667()))) out.add(e);
        }
        return out;
    }

    /** getPlayers: the client-side players. */
    @Override
    public List<class_742> method_18456() {
        List<class_742> out = new ArrayList<>();
        for (class_1297 e : entityList()) if (e instanceof class_742 p && !p.method_31481()) out.add(p);
        return out;
    }
}
