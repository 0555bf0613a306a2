/*
 * Opens the mod's settings screen through its Mod Menu factory and checks its text layout, that
 * Save reaches both the config file and the live RoleColorConfig, and that closing drops changes
 * still pending.
 */
package net.prilelor.customwatherolecolors.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_437;
import net.prilelor.nebsconfiglib.gui.ConfigScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModMenuIntegrationTest {
    private static final Path FILE = Path.of("config", "customwatherolecolors.json");
    private final class_437 parent = new class_437();

    @BeforeAll
    static void startWithoutFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    private ConfigScreen open() {
        return (ConfigScreen) new ModMenuIntegration().getModConfigScreenFactory().create(parent);
    }

    @Test
    void screenListsRolesByTabAndSavesAChange() throws Exception {
        ConfigScreen screen = open();
        String text = screen.toString();
        // Colours show as 8 hex digits with alpha; the civilian's ff36e51b carries a full alpha
        // byte.
        assertTrue(text.startsWith("Custom Wathe Role Colors\n[Role Colors]\n  Innocent Roles\n"
                + "    Civilian - Override: false\n    Civilian Color: ff36e51b\n"), text);
        int killer = text.indexOf("\n  Killer Roles\n    Killer - Override: false\n    Killer Color: ffc13838\n");
        int neutral = text.indexOf("\n  Neutral Roles\n    Loose End - Override: false\n");
        // Comparing indexes checks tab order: Night Watch sits in the innocent tab, before Killer
        // Roles, which comes before Neutral Roles.
        assertTrue(text.indexOf("    Night Watch Color: ff3949ab\n") < killer && killer < neutral, text);
        assertTrue(text.endsWith("\n  Other Roles\n    Double Agent - Override: false\n    Double Agent Color: ffb388ff"), text);

        screen.set("Killer - Override", "true");
        screen.set("Killer Color", "ff00ff00");
        screen.save();
        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertTrue(saved.getAsJsonObject("roleColorEnabled").get("wathe:killer").getAsBoolean());
        // 0xFF00FF00 is negative as an int (-16711936), the same value RoleColorConfigTest writes
        // into the file by hand.
        assertEquals(0xFF00FF00, saved.getAsJsonObject("roleColors").get("wathe:killer").getAsInt());
        assertEquals(0xFF00FF00, RoleColorConfig.getInstance().getCustomColor("wathe:killer"));
    }

    @Test
    void closingWithoutSavingLeavesTheConfig() {
        ConfigScreen screen = open();
        screen.set("Hitman - Override", "true");
        // close gives back the parent it was opened with; the pending toggle is never applied, and
        // reopening rereads the getters, so it shows false again.
        assertSame(parent, screen.close());
        assertFalse(RoleColorConfig.getInstance().isColorEnabled("harpymodloader:hitman"));
        assertTrue(open().toString().contains("Hitman - Override: false"));
    }
}
