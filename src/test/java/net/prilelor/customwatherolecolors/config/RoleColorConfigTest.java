/*
 * Checks the shared RoleColorConfig singleton: loading both maps from the file at client start, a
 * disabled override hiding its stored colour, a default not replacing a saved colour, and bad
 * files leaving the maps alone. All tests act on one instance, so each uses its own role ids.
 */
package net.prilelor.customwatherolecolors.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.prilelor.customwatherolecolors.client.CustomwatherolecolorsClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RoleColorConfigTest {
    private static final Path FILE = Path.of("config", "customwatherolecolors.json");
    private static RoleColorConfig config;

    @BeforeAll
    static void startWithoutFile() throws Exception {
        Files.deleteIfExists(FILE);
        config = RoleColorConfig.getInstance();
    }

    @Test
    void clientStartLoadsBothMapsFromTheFile() throws Exception {
        // -16711936 is 0xFF00FF00 as a signed int, which is why getCustomColor returns the hex
        // constant.
        Files.writeString(FILE, "{\"roleColors\": {\"wathe:killer\": -16711936}, \"roleColorEnabled\": {\"wathe:killer\": true}}");
        new CustomwatherolecolorsClient().onInitializeClient();
        assertEquals(0xFF00FF00, config.getCustomColor("wathe:killer"));
    }

    @Test
    void disabledOverrideHidesTheStoredColour() {
        config.setCustomColor("test:hidden", 0xFF123456);
        config.setColorEnabled("test:hidden", false);
        assertNull(config.getCustomColor("test:hidden"));
        // The colour itself stays in the map; only getCustomColor checks the flag.
        assertEquals(0xFF123456, config.getAllRoleColors().get("test:hidden"));
    }

    @Test
    void registeringADefaultKeepsSavedColoursAndFlags() {
        config.setCustomColor("test:saved", 0xFF010203);
        config.setColorEnabled("test:saved", true);
        config.registerRoleDefault("test:saved", 0xFFFFFFFF);
        // test:new had nothing saved, so it takes the default colour with its override off.
        config.registerRoleDefault("test:new", 0xFF0000FF);
        assertEquals(0xFF010203, config.getCustomColor("test:saved"));
        assertEquals(0xFF0000FF, config.getAllRoleColors().get("test:new"));
        assertFalse(config.isColorEnabled("test:new"));
    }

    @Test
    void loadingAnEmptyOrMalformedFileKeepsTheMaps() throws Exception {
        config.setCustomColor("test:kept", 0xFF0A0B0C);
        config.setColorEnabled("test:kept", true);
        // An empty file, then a truncated object; neither load may clear test:kept or its flag.
        Files.writeString(FILE, "");
        config.load();
        Files.writeString(FILE, "{\"roleColors\": {\"wathe:killer\": -16711936,");
        config.load();
        assertEquals(0xFF0A0B0C, config.getCustomColor("test:kept"));
        assertTrue(config.isColorEnabled("test:kept"));
    }
}
