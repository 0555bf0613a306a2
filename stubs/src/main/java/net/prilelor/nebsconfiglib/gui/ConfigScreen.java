// Working replacement for the config-screen library's screen (not served here). It keeps the screen's
// layout and pending changes and shows them as plain text; a renderer is not rebuilt.
package net.prilelor.nebsconfiglib.gui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.class_437;

public class ConfigScreen extends class_437 {
    final String title;
    class_437 parent;
    Runnable saveHandler = () -> {};
    /** Category, then tab, then the tab's entries, each in the order it was added. */
    final Map<String, Map<String, List<Entry<?>>>> categories = new LinkedHashMap<>();

    ConfigScreen(String title) {
        this.title = title;
    }

    Stream<Entry<?>> entries() {
        return categories.values().stream().flatMap(tabs -> tabs.values().stream()).flatMap(List::stream);
    }

    /** A player's change to the entry with this label; it stays pending until save. */
    public void set(String label, String value) {
        entries().filter(entry -> entry.label.equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entry labelled " + label))
                .change(value);
    }

    /** Runs the setter of each changed entry, then the save handler. */
    public void save() {
        entries().forEach(Entry::apply);
        saveHandler.run();
    }

    /** Drops what is pending and gives back the parent screen. */
    public class_437 close() {
        entries().forEach(Entry::reset);
        return parent;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title);
        categories.forEach((category, tabs) -> {
            text.append("\n[").append(category).append(']');
            tabs.forEach((tab, entries) -> {
                text.append("\n  ").append(tab);
                entries.forEach(entry -> text.append("\n    ").append(entry.label).append(": ").append(entry.shown()));
            });
        });
        return text.toString();
    }

    static final class Entry<T> {
        final String label;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private final Function<String, T> parser;
        private final Function<T, String> format;
        private T value;
        private boolean changed;

        Entry(String label, Supplier<T> getter, Consumer<T> setter, Function<String, T> parser, Function<T, String> format) {
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.parser = parser;
            this.format = format;
        }

        void reset() {
            value = getter.get();
            changed = false;
        }

        void change(String text) {
            value = parser.apply(text);
            changed = true;
        }

        void apply() {
            if (changed) setter.accept(value);
            changed = false;
        }

        String shown() {
            return format.apply(value);
        }
    }
}
