/*
 * Carries one entity's forcefield state from server to client under compound_v:forcefield_sync:
 * the entity id, an active flag and a health value. CODEC writes with toBytes and reads with the
 * buffer constructor, so the two must keep the same field order.
 */
package garlenix.compound_v.util;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class S2CForcefieldSyncPacket implements CVPacket {
    public static final class_8710.class_9154<S2CForcefieldSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("compound_v", "forcefield_sync"));
    public static final class_9139<class_2540, S2CForcefieldSyncPacket> CODEC = class_8710.method_56484(
            (value, buf) -> value.toBytes(buf),
            buf -> new S2CForcefieldSyncPacket(buf));
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
    public final int entityId;
    public final boolean active;
    public final float health;
    public S2CForcefieldSyncPacket(int entityId, boolean active, float health) {
        this.entityId = entityId;
        this.active = active;
        this.health = health;
    }
    public S2CForcefieldSyncPacket(class_2540 buf) {
        // Reads fields in the order toBytes writes them: the id, a boolean, then a float. Changing
        // either side alone would misread every later field.
        this.entityId = buf.method_10816();
        this.active = buf.readBoolean();
        this.health = buf.readFloat();
    }
    @Override
    public void toBytes(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_52964(active);
        buf.method_52941(health);
    }
}
