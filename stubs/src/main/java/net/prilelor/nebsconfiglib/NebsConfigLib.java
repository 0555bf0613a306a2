// Working replacement for the config-screen library net.prilelor.nebsconfiglib (not served here), written
// from the calls that the mod makes.
package net.prilelor.nebsconfiglib;

import net.prilelor.nebsconfiglib.gui.ConfigScreenBuilder;

public final class NebsConfigLib {
    public static ConfigScreenBuilder screenBuilder(String title) {
        return new ConfigScreenBuilder(title);
    }
}
