// Stand-in for Minecraft's Text: literal or translatable text.
package net.minecraft;

public interface class_2561 {
    /** The literal string, or the language's string for a translatable text. */
    String getString();

    static class_5250 method_43470(String text) { return new class_5250(text, false); }

    static class_5250 method_43471(String key) { return new class_5250(key, true); }
}
