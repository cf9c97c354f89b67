package garlenix.compound_v;

import static org.junit.jupiter.api.Assertions.*;

import garlenix.compound_v.effect.CompoundVEffect;
import garlenix.compound_v.util.ConfigIO;
import garlenix.compound_v.util.ConfigKeys;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * ConfigIO.load writes its warnings to System.err. The stream is captured and always restored,
     * even when load throws.
     */
    private static String loadCapturingLog() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            ConfigIO.load();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /** "section.key" of every line of the file. */
    private static List<String> keys(List<String> lines) {
        // Lines starting with "[" set the section prefix. A line with "name = value" becomes
        // "section.name", and keys above any section have no prefix.
        List<String> keys = new ArrayList<>();
        String section = "";
        for (String l : lines) {
            if (l.startsWith("[")) section = l.substring(1, l.indexOf(']')) + ".";
            else if (l.contains(" = ")) keys.add(section + l.substring(0, l.indexOf(" = ")));
        }
        return keys;
    }

    /**
     * Rewrites the value of the first matching key and keeps its name. The test fails when there
     * is no such line.
     */
    private static void set(List<String> lines, String fullKey, String value) {
        String section = "";
        for (int i = 0; i < lines.size(); i++) {
            String l = lines.get(i);
            if (l.startsWith("[")) section = l.substring(1, l.indexOf(']')) + ".";
            else if (l.contains(" = ") && (section + l.substring(0, l.indexOf(" = "))).equals(fullKey)) {
                lines.set(i, l.substring(0, l.indexOf(" = ")) + " = " + value);
                return;
            }
        }
        fail("no line for " + fullKey);
    }

    @Test
    void writesEveryKeyAndReadsEachKindBack() throws Exception {
        new TestWorld();
        Map<Field, Object> saved = TestWorld.saveConfig();
        try {
            assertTrue(Files.exists(TestWorld.bootDir.resolve("config/compound_v-common.toml")), "written at start");
            Path file = FabricLoader.getInstance().getConfigDir().resolve("compound_v-common.toml");
            // Deleting the file makes load write it fresh from defaults, and that must load
            // without a warning.
            Files.deleteIfExists(file);
            String log = loadCapturingLog();
            assertFalse(log.contains("WARN"), log);
            List<String> lines = new ArrayList<>(Files.readAllLines(file));
            List<String> keys = keys(lines);
            for (String[] pair : ConfigKeys.KEYS) assertTrue(keys.contains(pair[0]), pair[0]);
            for (String k : List.of("defaultPowerTier", "v1UpgradePaths", "tierOf.sizeControlAdvanced", "tierOf.telekinesis", "tierSP.strengthMultiplier", "tierD.knockbackDealtPerLevel"))
                assertTrue(keys.contains(k), k);

            set(lines, "enableMultiPowers", "true");
            set(lines, "multiPowerMaxCount", "5");
            set(lines, "petrifyingGazeRange", "30.5  # comment");
            set(lines, "laserVisualMode", "\"particle\"");
            set(lines, "lifestealLevelFractions", "[\"0.5\", \"0.25\"]");
            set(lines, "v1UpgradePaths", "[\"spider\", \"slime\"]");
            set(lines, "tierOf.telekinesis", "\"SP\"");
            set(lines, "defaultPowerTier", "\"b\"");
            set(lines, "tierB.strengthMultiplier", "9.0");
            set(lines, "tempVDuration", "lots");
            // Dropped so the next load has to write the missing key back.
            lines.removeIf(l -> l.startsWith("add_to_bastions = "));
            // The edits cover a trailing comment, a quoted lower-case enum, quoted numbers in a
            // list, a lower-case tier "b", an override of B's column 2, and a value that is not a
            // number.
            Files.write(file, lines);
            log = loadCapturingLog();
            assertTrue(keys(Files.readAllLines(file)).contains("add_to_bastions"), "a missing key is written back");

            assertTrue(Config.enableMultiPowers);
            assertEquals(5, Config.multiPowerMaxCount);
            assertEquals(30.5, Config.petrifyingGazeRange);
            assertEquals(Config.LaserVisualMode.PARTICLE, Config.laserVisualMode);
            assertArrayEquals(new double[]{0.5, 0.25}, Config.lifestealLevelFractions);
            assertArrayEquals(new String[]{"spider", "slime"}, Config.v1UpgradePathsList);
            assertEquals("SP", Config.TIER_TELEKINESIS);
            assertEquals(CompoundVEffect.PowerTier.B, Config.defaultPowerTier);
            assertEquals(9.0, CompoundVEffect.PowerTier.B.stat(2));
            // the bad value is reported and skipped
            assertTrue(log.contains("tempVDuration"), log);
            // The bad value leaves the field as it was before load.
            assertEquals(saved.get(Config.class.getField("tempVDuration")), Config.tempVDuration);
        } finally {
            // Config fields are static, so they are restored for the other tests.
            TestWorld.restoreConfig(saved);
        }
    }
}
