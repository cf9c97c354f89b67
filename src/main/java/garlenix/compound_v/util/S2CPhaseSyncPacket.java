/*
 * Sends a single phased flag from server to client under compound_v:phase_sync. CODEC encodes
 * through toBytes and decodes through the buffer constructor, and each of them handles exactly one
 * boolean.
 */
package garlenix.compound_v.util;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class S2CPhaseSyncPacket implements CVPacket {
    public static final class_8710.class_9154<S2CPhaseSyncPacket> ID = new class_8710.class_9154(class_2960.method_60655("compound_v", "phase_sync"));
    public static final class_9139<class_2540, S2CPhaseSyncPacket> CODEC = class_8710.method_56484(
            (value, buf) -> value.toBytes(buf),
            buf -> new S2CPhaseSyncPacket(buf));
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
    public final boolean phased;
    public S2CPhaseSyncPacket(boolean phased) {
        this.phased = phased;
    }
    public S2CPhaseSyncPacket(class_2540 buf) {
        // The body holds nothing but this boolean, so reads and writes stay matched as long as no
        // field is added on one side only.
        this.phased = buf.readBoolean();
    }
    @Override
    public void toBytes(class_2540 buf) {
        buf.method_52964(phased);
    }
}
