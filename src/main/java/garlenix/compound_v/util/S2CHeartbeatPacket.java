/*
 * Sends a world position and a pitch value from server to client under the id
 * compound_v:heartbeat. Fields are written as three doubles and then a float, and the buffer
 * constructor reads them back in that order, which CODEC relies on in both directions.
 */
package garlenix.compound_v.util;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class S2CHeartbeatPacket implements CVPacket {
    public static final class_8710.class_9154<S2CHeartbeatPacket> ID = new class_8710.class_9154(class_2960.method_60655("compound_v", "heartbeat"));
    public static final class_9139<class_2540, S2CHeartbeatPacket> CODEC = class_8710.method_56484(
            (value, buf) -> value.toBytes(buf),
            buf -> new S2CHeartbeatPacket(buf));
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
    public final double x, y, z;
    public final float pitch;
    public S2CHeartbeatPacket(double x, double y, double z, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
    }
    public S2CHeartbeatPacket(class_2540 buf) {
        // Each coordinate is a full 8-byte double, so the packet body is 3 × 8 + 4 = 28 bytes.
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.pitch = buf.readFloat();
    }
    @Override
    public void toBytes(class_2540 buf) {
        buf.method_52940(x);
        buf.method_52940(y);
        buf.method_52940(z);
        buf.method_52941(pitch);
    }
}
