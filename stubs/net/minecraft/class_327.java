// Stand-in for Minecraft's TextRenderer: a fixed-pitch font, 6 px per character (§ codes take no room).
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else n++;
        }
        return n * CHAR_WIDTH;
    }
}
