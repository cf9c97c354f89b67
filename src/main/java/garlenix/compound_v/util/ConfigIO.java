/*
 * Loads Config from the TOML file in two passes, special keys first and then each ConfigKeys path,
 * writing values through reflection onto public static fields. load reads the file into a flat map
 * keyed "section.key", applies it, and builds a sectioned map of the current field values.
 * writeSpecialDefaults adds the tier keys to that map, and the file is rewritten from it when any
 * key is absent on disk. apply/unquote parse text into fields, and toToml formats fields back so
 * the written values can be read again.
 */
package garlenix.compound_v.util;

import garlenix.compound_v.Config;
import garlenix.compound_v.effect.CompoundVEffect;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Minimal TOML-style reader and writer for compound_v-common.toml. Values are grouped into sections
 * using the paths from ConfigKeys; the file is rewritten with current values when it is missing or
 * lacks any known key.
 */
public final class ConfigIO {
    private ConfigIO() {
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("compound_v-common.toml");
        // Kept sorted, so applySpecials visits keys in sorted order; a key repeated later in the
        // file overwrites the earlier value.
        Map<String, String> onDisk = new TreeMap<>();
        if (Files.exists(path)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(path)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (line.startsWith("[")) {
                        // Quotes are stripped and a line with no ']' takes the rest of the line,
                        // so ["tierSP"] becomes tierSP.
                        section = line.substring(1, line.indexOf(']') < 0 ? line.length() : line.indexOf(']')).replace("\"", "").trim();
                        continue;
                    }
                    int eq = line.indexOf('=');
                    // Skips lines that have no '=' or that start with '='.
                    if (eq <= 0) continue;
                    String key = line.substring(0, eq).trim().replace("\"", "");
                    String raw = line.substring(eq + 1).trim();
                    // Inline comments are left in the value here; apply strips them. Example:
                    // damageReduction under [tierSP] is stored as "tierSP.damageReduction".
                    onDisk.put(section.isEmpty() ? key : section + "." + key, raw);
                }
            } catch (IOException e) {
                // readAllLines fails before any entry is stored, so onDisk stays empty and the
                // missing-key check below forces a rewrite from current values.
                LogUtils.getLogger().error("Compound V: failed to read compound_v-common.toml", e);
            }
        }

        boolean missingAny = false;
        int applied = 0;
        // Special keys are applied before the ConfigKeys pass below.
        applied += applySpecials(onDisk);
        Map<String, Map<String, String>> sections = new LinkedHashMap<>();
        // The root section goes in first, so the LinkedHashMap writes root keys before any
        // [section] header; writeSpecialDefaults also relies on it being present.
        sections.put("", new TreeMap<>());
        for (String[] pair : ConfigKeys.KEYS) {
            String tomlPath = pair[0], fieldName = pair[1];
            try {
                Field f = Config.class.getField(fieldName);
                String raw = onDisk.get(tomlPath);
                if (raw != null) {
                    // A bad value throws, is caught below, and is left out of both the count and
                    // the output map.
                    apply(f, raw);
                    applied++;
                } else {
                    missingAny = true;
                }
                int dot = tomlPath.lastIndexOf('.');
                String section = dot < 0 ? "" : tomlPath.substring(0, dot);
                String key = dot < 0 ? tomlPath : tomlPath.substring(dot + 1);
                // Reads the value back from the field after apply, so an int entered as 3.7 is
                // written back as 4.
                sections.computeIfAbsent(section, s -> new TreeMap<>()).put(key, toToml(f));
            } catch (Exception e) {
                LogUtils.getLogger().warn("Compound V: bad config value for {}", tomlPath, e);
            }
        }

        writeSpecialDefaults(sections);
        // A second check that also covers the keys writeSpecialDefaults added, for example tier
        // stat rows not present on disk.
        for (Map.Entry<String, Map<String, String>> sec : sections.entrySet())
            for (String key : sec.getValue().keySet()) missingAny |= !onDisk.containsKey(sec.getKey().isEmpty() ? key : sec.getKey() + "." + key);

        // The rewrite is built only from the sections map, so comments and unknown keys in the old
        // file are dropped, and keys are sorted within each section.
        if (!Files.exists(path) || missingAny) {
            List<String> lines = new ArrayList<>();
            lines.add("# Compound V configuration (same keys as the Forge build's compound_v-common.toml).");
            lines.add("# Delete a line (or the file) to restore its default on next launch.");
            for (Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
                if (!sec.getKey().isEmpty()) {
                    lines.add("");
                    lines.add("[" + sec.getKey() + "]");
                }
                for (Map.Entry<String, String> kv : sec.getValue().entrySet())
                    lines.add(kv.getKey() + " = " + kv.getValue());
            }
            try {
                Files.write(path, lines);
            } catch (IOException e) {
                LogUtils.getLogger().error("Compound V: failed to write compound_v-common.toml", e);
            }
        }
        LogUtils.getLogger().info("Compound V: config loaded ({} options, {} from file)", ConfigKeys.KEYS.length, applied);
    }

    // ---- tier-config serialization ----
    private static final String[] TIER_ROWS = {"SP", "S", "A", "B", "C", "D"};
    /**
     * Row and column indices form the tierStatOverrides key "row:col"; for example
     * tierA.strengthMultiplier becomes "2:2".
     */
    private static final String[] TIER_COLS = {"damageReduction", "damageReductionPerLevel", "strengthMultiplier",
            "strengthPerLevel", "knockbackReduction", "knockbackPerLevel", "knockbackDealt", "knockbackDealtPerLevel"};

    private static int applySpecials(Map<String, String> onDisk) {
        int applied = 0;
        for (Map.Entry<String, String> e : onDisk.entrySet()) {
            String key = e.getKey();
            String raw = e.getValue();
            try {
                if (key.startsWith("tierOf.")) {
                    String id = key.substring("tierOf.".length());
                    // tierOf.speedster maps to TIER_SPEEDSTER; sizeControlAdvanced is the one
                    // exception, the reverse of the mapping in writeSpecialDefaults.
                    String fieldName = id.equals("sizeControlAdvanced") ? "TIER_SIZE_CONTROL" : "TIER_" + id.toUpperCase(Locale.ROOT);
                    Config.class.getField(fieldName).set(null, unquote(raw));
                    applied++;
                } else if (key.equals("defaultPowerTier")) {
                    // An unknown tier name makes valueOf throw; it is logged and not counted.
                    Config.defaultPowerTier = CompoundVEffect.PowerTier.valueOf(unquote(raw).toUpperCase(Locale.ROOT));
                    applied++;
                } else if (key.equals("v1UpgradePaths")) {
                    apply(Config.class.getField("v1UpgradePathsList"), raw);
                    applied++;
                } else {
                    // Every other key, including ordinary ConfigKeys paths, is checked against the
                    // tier prefixes; the trailing dot keeps "tierS." from matching "tierSP.x".
                    for (int row = 0; row < TIER_ROWS.length; row++) {
                        String prefix = "tier" + TIER_ROWS[row] + ".";
                        if (key.startsWith(prefix)) {
                            String col = key.substring(prefix.length());
                            for (int c = 0; c < TIER_COLS.length; c++) {
                                if (TIER_COLS[c].equals(col)) {
                                    // Stored only in the override map; an unknown column under a
                                    // tier prefix is ignored silently.
                                    Config.tierStatOverrides.put(row + ":" + c, Double.parseDouble(unquote(raw)));
                                    applied++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtils.getLogger().warn("Compound V: bad config value for {}", key, ex);
            }
        }
        return applied;
    }

    private static void writeSpecialDefaults(Map<String, Map<String, String>> sections) {
        try {
            Map<String, String> root = sections.get("");
            // The file key v1UpgradePaths is backed by the field v1UpgradePathsList.
            root.put("defaultPowerTier", "\"" + Config.defaultPowerTier.name() + "\"");
            root.put("v1UpgradePaths", toToml(Config.class.getField("v1UpgradePathsList")));

            Map<String, String> tierOf = sections.computeIfAbsent("tierOf", s -> new TreeMap<>());
            // Each public String field starting with TIER_ becomes a tierOf entry, lowercased
            // after the prefix, so TIER_ABC_DEF writes abc_def and applySpecials uppercases it
            // back.
            for (Field f : Config.class.getFields()) {
                if (f.getName().startsWith("TIER_") && f.getType() == String.class) {
                    String id = f.getName().equals("TIER_SIZE_CONTROL") ? "sizeControlAdvanced" : f.getName().substring(5).toLowerCase(Locale.ROOT);
                    tierOf.put(id, "\"" + f.get(null) + "\"");
                }
            }

            // Defaults order: SP, S, A, B, C, D x 8 stat columns.
            double[][] defaults = {
                    {0.15, -0.03, 3.0, 0.75, 0.15, -0.03, 2.5, 0.5},
                    {0.30, -0.05, 2.0, 0.5, 0.30, -0.05, 2.0, 0.3},
                    {0.40, -0.04, 1.75, 0.35, 0.40, -0.04, 1.75, 0.2},
                    {0.50, -0.03, 1.5, 0.25, 0.50, -0.03, 1.5, 0.15},
                    {0.65, -0.02, 1.25, 0.15, 0.65, -0.02, 1.25, 0.10},
                    {0.80, -0.01, 1.1, 0.05, 0.80, -0.01, 1.1, 0.05}
            };
            // An override replaces the default: an override of 2.5 at "1:2" writes
            // tierS.strengthMultiplier = 2.5 instead of 2.0.
            for (int row = 0; row < TIER_ROWS.length; row++) {
                Map<String, String> sec = sections.computeIfAbsent("tier" + TIER_ROWS[row], s -> new TreeMap<>());
                for (int c = 0; c < TIER_COLS.length; c++) {
                    double v = defaults[row][c];
                    Double ov = Config.tierStatOverrides.get(row + ":" + c);
                    if (ov != null) v = ov;
                    sec.put(TIER_COLS[c], String.valueOf(v));
                }
            }
        } catch (Exception e) {
            // Any failure stops the rest of the serialization, leaving the sections only partly
            // filled.
            LogUtils.getLogger().warn("Compound V: failed to serialize tier config", e);
        }
    }

    private static void apply(Field f, String raw) throws Exception {
        // Strip a trailing inline comment from unquoted scalar values; quoted strings and arrays keep '#'.
        if (!raw.startsWith("\"") && !raw.startsWith("[") && raw.contains("#")) {
            // Example: 3 # note becomes 3.
            raw = raw.substring(0, raw.indexOf('#')).trim();
        }
        Class<?> t = f.getType();
        // Boolean.parseBoolean yields false for anything but "true", ignoring case.
        if (t == boolean.class) f.setBoolean(null, Boolean.parseBoolean(raw));
        else if (t == int.class) f.setInt(null, (int) Math.round(Double.parseDouble(raw)));
        else if (t == double.class) f.setDouble(null, Double.parseDouble(raw));
        else if (t == float.class) f.setFloat(null, Float.parseFloat(raw));
        else if (t == String.class) f.set(null, unquote(raw));
        else if (t == Config.LaserVisualMode.class) f.set(null, Config.LaserVisualMode.valueOf(unquote(raw).toUpperCase(Locale.ROOT)));
        else if (t == double[].class) {
            // An empty array text leaves a single empty part, which fails to parse and leaves the
            // field unchanged.
            String[] parts = raw.replace("[", "").replace("]", "").split(",");
            double[] arr = new double[parts.length];
            for (int i = 0; i < parts.length; i++) arr[i] = Double.parseDouble(unquote(parts[i].trim()));
            f.set(null, arr);
        } else if (t == String[].class) {
            String body = raw.replace("[", "").replace("]", "");
            List<String> vals = new ArrayList<>();
            for (String part : body.split(",")) {
                String v = unquote(part.trim());
                // Blank elements are dropped, so [] yields an empty array; a field of any type not
                // handled here is left unchanged without an error.
                if (!v.isEmpty()) vals.add(v);
            }
            f.set(null, vals.toArray(new String[0]));
        }
    }

    private static String unquote(String s) {
        s = s.trim();
        // Strips only a matching pair of double quotes; a lone quote character is returned as it
        // is.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }

    private static String toToml(Field f) throws Exception {
        Object v = f.get(null);
        if (v instanceof String s) return "\"" + s + "\"";
        if (v instanceof Config.LaserVisualMode m) return "\"" + m.name() + "\"";
        if (v instanceof double[] arr) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < arr.length; i++) {
                if (i > 0) sb.append(", ");
                // Each number is written in quotes, and apply unquotes every element, so the array
                // reads back as written.
                sb.append("\"").append(arr[i]).append("\"");
            }
            return sb.append("]").toString();
        }
        if (v instanceof String[] stringArr) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < stringArr.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append("\"").append(stringArr[i]).append("\"");
            }
            return sb.append("]").toString();
        }
        // Booleans and numbers fall through to String.valueOf, for example true or 0.5.
        return String.valueOf(v);
    }
}
