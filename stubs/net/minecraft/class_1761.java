// Stand-in for Minecraft's ItemGroup (+ Builder, Entries, EntryCollector, DisplayContext): a creative tab.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    private final class_7914 collector;

    private class_1761(class_7914 collector) {
        this.collector = collector;
    }

    /** Runs the entries collector and returns the stacks it added, in order. */
    public List<class_1799> getDisplayStacks() {
        class_7704 entries = new class_7704();
        collector.accept(new class_8128(), entries);
        return entries.stacks;
    }

    public static final class class_7913 {
        private class_7914 collector = (context, entries) -> { };

        /**
         * Display name and icon are ignored in this stub; Minecraft's builder stores both for the
         * tab.
         */
        public class_7913 method_47321(class_2561 name) { return this; }
        public class_7913 method_47320(Supplier<class_1799> value) { return this; }
        public class_7913 method_47317(class_7914 value) { collector = value; return this; }
        public class_1761 method_47324() { return new class_1761(collector); }
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    public record class_8128() {}

    public static final class class_7704 {
        final List<class_1799> stacks = new ArrayList<>();

        public void method_45421(class_1792 item) { stacks.add(new class_1799(item)); }
    }
}
