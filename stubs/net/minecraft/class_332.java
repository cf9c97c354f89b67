// Stand-in for Minecraft's DrawContext: draws fills and text (a 3x5 pixel font, 6 px pitch) into a BufferedImage.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_332 {
    private final BufferedImage image;

    public class_332(BufferedImage image) {
        this.image = image;
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    /** fill: an ARGB rectangle from (x1,y1) to (x2,y2), exclusive, blended by its alpha. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int left = Math.max(0, Math.min(x1, x2)), right = Math.min(image.getWidth(), Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2)), bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        int alpha = color >>> 24;
        if (alpha == 0) return;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), color, alpha));
            }
        }
    }

    private static int blend(int dst, int src, int alpha) {
        int dstAlpha = dst >>> 24;
        int outAlpha = alpha + dstAlpha * (255 - alpha) / 255;
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = src >> shift & 0xFF, d = dst >> shift & 0xFF;
            rgb |= ((s * alpha + d * (255 - alpha)) / 255) << shift;
        }
        return outAlpha << 24 | rgb;
    }

    /** drawTextWithShadow: the shadow (a quarter as bright) at +1,+1, then the text; returns the x after the text. */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        drawText(text, x, y, color);
        return x + renderer.method_1727(text);
    }

    private static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:!?-+/()'%|_=";
    /** A 3x5 font: five octal digits per glyph, one per row from the top; 4 = left pixel, 1 = right. */
    private static final String ROWS = "25755656563444365556746477464434553557557222711152564654444757755655552555265644255636565534216722225555755552557755525555222"
            + "7124775557262276124761216557117461634757712227575775716000020002402020222026120200700027201124412221422242200051245222220000707070";

    private void drawText(String text, int x, int y, int color) {
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toUpperCase(text.charAt(i));
            if (c == '§') {
                i++;
                continue;
            }
            if (!Character.isWhitespace(c)) {
                int glyph = GLYPHS.indexOf(c);
                for (int row = 0; row < 5; row++) {
                    int bits = glyph < 0 ? 7 : ROWS.charAt(glyph * 5 + row) - '0';
                    for (int col = 0; col < 3; col++) {
                        if ((bits >> (2 - col) & 1) != 0) method_25294(x + 1 + col, y + 1 + row, x + 2 + col, y + 2 + row, color);
                    }
                }
            }
            x += class_327.CHAR_WIDTH;
        }
    }
}
