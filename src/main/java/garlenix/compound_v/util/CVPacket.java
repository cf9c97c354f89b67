package garlenix.compound_v.util;

import net.minecraft.class_2540;
import net.minecraft.class_8710;

/** A Compound V payload that writes itself to a buffer. */
public interface CVPacket extends class_8710 {
    void toBytes(class_2540 buf);
}
