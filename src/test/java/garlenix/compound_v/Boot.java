package garlenix.compound_v;

import garlenix.compound_v.effect.CompoundVEffect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_6880;

/** Test helpers: a fresh world on the booted mod, and Config snapshots. */
final class Boot {
    private Boot() {}

    static Launcher start() {
        try {
            return Launcher.start(Files.createTempDirectory("cv-core"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void give(class_1309 entity, class_6880<class_1291> effect, int amp) {
        entity.method_6092(new class_1293(effect, -1, amp, false, false, false));
    }

    static List<class_1293> compoundV(class_1309 entity) {
        List<class_1293> out = new ArrayList<>();
        for (class_1293 inst : entity.method_6026())
            if (inst.method_5579().comp_349() instanceof CompoundVEffect) out.add(inst);
        return out;
    }

    static Map<Field, Object> saveConfig() throws Exception {
        Map<Field, Object> saved = new HashMap<>();
        for (Field f : Config.class.getFields())
            if (!Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
        saved.put(null, new HashMap<>(Config.tierStatOverrides));
        return saved;
    }

    @SuppressWarnings("unchecked")
    static void restoreConfig(Map<Field, Object> saved) throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) if (e.getKey() != null) e.getKey().set(null, e.getValue());
        Config.tierStatOverrides.clear();
        Config.tierStatOverrides.putAll((Map<String, Double>) saved.get(null));
    }
}
