// Stand-in for Minecraft's MutableText: a literal string or a translation key.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    @Override
    public String getString() { return content; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5250 t && t.translatable == translatable && t.content.equals(content); }

    @Override
    public int hashCode() { return content.hashCode() * 2 + (translatable ? 1 : 0); }
}
