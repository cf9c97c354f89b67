// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction; sends go through it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(), S2C = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<? super class_2540, ? extends class_8710>> codecs = new LinkedHashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id.comp_2242(), codec);
    }

    public Set<class_2960> ids() {
        return codecs.keySet();
    }

    /** Encodes the payload with its registered codec into a fresh buffer and decodes the copy the receiver gets. */
    @SuppressWarnings("unchecked")
    <T extends class_8710> T transfer(T payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_2540, T> codec = (class_9139<class_2540, T>) codecs.get(id);
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Packet " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        return copy;
    }
}
