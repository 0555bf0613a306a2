// Working replacement for the config-screen library's builder (not served here), written from the calls
// that the mod makes: it lays out categories, tabs and entries, in order, on a ConfigScreen.
package net.prilelor.nebsconfiglib.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_437;

public class ConfigScreenBuilder {
    private final ConfigScreen screen;
    private Map<String, List<ConfigScreen.Entry<?>>> category;
    private List<ConfigScreen.Entry<?>> tab;

    public ConfigScreenBuilder(String title) {
        screen = new ConfigScreen(title);
    }

    public ConfigScreenBuilder setParent(class_437 parent) {
        screen.parent = parent;
        return this;
    }

    public ConfigScreenBuilder setSaveHandler(Runnable saveHandler) {
        screen.saveHandler = saveHandler;
        return this;
    }

    public ConfigScreenBuilder category(String name) {
        category = screen.categories.computeIfAbsent(name, k -> new LinkedHashMap<>());
        return this;
    }

    /** Tabs are not drawn, so whether one starts expanded changes nothing here. */
    public ConfigScreenBuilder startTab(String name, boolean expanded) {
        tab = category.computeIfAbsent(name, k -> new ArrayList<>());
        return this;
    }

    public ConfigScreenBuilder endTab() {
        tab = null;
        return this;
    }

    public ConfigScreenBuilder addToggle(String label, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        tab.add(new ConfigScreen.Entry<>(label, getter, setter, Boolean::parseBoolean, String::valueOf));
        return this;
    }

    /** The colour is ARGB, written as 8 hex digits. */
    public ConfigScreenBuilder addColorPickerWithAlpha(String label, Supplier<Integer> getter, Consumer<Integer> setter) {
        tab.add(new ConfigScreen.Entry<>(label, getter, setter,
                text -> Integer.parseUnsignedInt(text, 16), color -> String.format("%08x", color)));
        return this;
    }

    /** Opens the screen: each entry shows what its getter gives now. */
    public class_437 build() {
        screen.entries().forEach(ConfigScreen.Entry::reset);
        return screen;
    }
}
