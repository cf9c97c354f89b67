// Stand-in for Minecraft's NbtCompound: a key-value map of tag values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2487 {
    private final Map<String, Object> entries = new HashMap<>();

    public void method_10556(String key, boolean value) { entries.put(key, value ? (byte) 1 : (byte) 0); }

    public boolean method_68566(String key, boolean fallback) {
        return entries.get(key) instanceof Number n ? n.byteValue() != 0 : fallback;
    }

    public void method_10551(String key) { entries.remove(key); }
}
