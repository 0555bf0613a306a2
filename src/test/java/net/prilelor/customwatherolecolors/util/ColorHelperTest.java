/*
 * Turns the killer's override on with a half-alpha green and checks lookups and colour maths
 * against it: RoleColorManager gives full ARGB, ColorHelper gives RGB only or the fallback, and
 * mapToCustomColor swaps a matching colour while keeping its alpha.
 */
package net.prilelor.customwatherolecolors.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.doctor4t.wathe.api.WatheRoles;

import java.nio.file.Files;
import java.nio.file.Path;

import net.prilelor.customwatherolecolors.config.RoleColorConfig;
import net.prilelor.customwatherolecolors.config.RoleColorManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColorHelperTest {
    private static final RoleColorManager MANAGER = RoleColorManager.getInstance();

    @BeforeAll
    static void overrideTheKiller() throws Exception {
        Files.deleteIfExists(Path.of("config", "customwatherolecolors.json"));
        MANAGER.initialize();
        RoleColorConfig.getInstance().setColorEnabled("wathe:killer", true);
        RoleColorConfig.getInstance().setCustomColor("wathe:killer", 0x8000FF00);
    }

    @Test
    void lookUpsGiveTheOverride() {
        assertEquals("wathe:killer", MANAGER.getRoleIdFromRole(WatheRoles.KILLER));
        assertEquals(0x8000FF00, MANAGER.getColorForRole(WatheRoles.KILLER));
        assertEquals(0xFF36E51B, MANAGER.getColorForRole("wathe:civilian"));
        assertEquals(0x00FF00, ColorHelper.getColorForRole(WatheRoles.KILLER, 0x123456));
        assertEquals(0x00FF00, ColorHelper.getColorForRoleId("wathe:killer", 0x123456));
        // Civilian has no override, so the fallback wins over its default.
        assertEquals(0x123456, ColorHelper.getColorForRoleId("wathe:civilian", 0x123456));
        assertArrayEquals(new int[] {0x12, 0x34, 0x56}, ColorHelper.toRGB(0x80123456));
        // Each channel is cut to its low byte: 256 gives 0x00 and -1 gives 0xFF.
        assertEquals(0x00FF34, ColorHelper.fromRGB(256, -1, 0x34));
        assertEquals(0x80123456, ColorHelper.fromARGB(0x80, 0x12, 0x34, 0x56));
    }

    @Test
    void mappingKeepsTheInputAlphaAndMatchesWithinTenPerChannel() {
        assertEquals(0x4000FF00, ColorHelper.mapToCustomColor(0x40C13838));
        // 0x40B72E42 is 10 off the killer's C13838 on every channel, still a match; 0x40B62E42 is
        // 11 off on red and comes back unchanged.
        assertEquals(0x4000FF00, ColorHelper.mapToCustomColor(0x40B72E42));
        assertEquals(0x40B62E42, ColorHelper.mapToCustomColor(0x40B62E42));
        // 0xFF and 0xF4 differ by 11.
        assertFalse(ColorHelper.colorsMatch(0xFF0000, 0xF40000));
    }
}
