// Stand-in for Minecraft's MutableText: a literal string or a translation key, shown through the en_us language.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    /** The literal string, or the language's string for the key (the key itself where it has none). */
    @Override
    public String getString() { return translatable ? Language.EN_US.getOrDefault(content, content) : content; }

    /**
     * Compares only the string and whether it is a key, while the game's text also compares style
     * and siblings, which this stub lacks.
     */
    @Override
    public boolean equals(Object o) { return o instanceof class_5250 t && t.translatable == translatable && t.content.equals(content); }

    @Override
    public int hashCode() { return content.hashCode() * 2 + (translatable ? 1 : 0); }

    /** The en_us language: assets/<mod id>/lang/en_us.json of every mod on the class path. */
    private static final class Language {
        static final Map<String, String> EN_US = load();

        private static Map<String, String> load() {
            Map<String, String> strings = new HashMap<>();
            ClassLoader loader = class_5250.class.getClassLoader();
            try {
                // Reads only en_us files found through fabric.mod.json ids, while the game loads
                // the selected language from its resource packs.
                for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id;
                    try (InputStream in = mod.openStream()) {
                        id = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
                    }
                    try (InputStream in = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                        if (in == null) continue;
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                            strings.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return strings;
        }
    }
}
