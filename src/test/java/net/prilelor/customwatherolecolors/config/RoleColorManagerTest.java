/*
 * Runs role discovery once from the client class and checks the shared RoleColorManager: which
 * roles it finds and in what order, the defaults it seeds into the config file, and that only
 * refresh, not initialize, discovers again.
 */
package net.prilelor.customwatherolecolors.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.doctor4t.wathe.api.WatheRoles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.prilelor.customwatherolecolors.client.CustomwatherolecolorsClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RoleColorManagerTest {
    private static final Path FILE = Path.of("config", "customwatherolecolors.json");
    private static final RoleColorManager MANAGER = RoleColorManager.getInstance();

    @BeforeAll
    static void discover() throws Exception {
        Files.deleteIfExists(FILE);
        CustomwatherolecolorsClient.initializeRoles();
    }

    @Test
    void discoveryFindsEveryRoleAndSeedsTheFile() throws Exception {
        List<String> ids = List.of("wathe:civilian", "wathe:killer", "wathe:loose_end", "harpymodloader:jester",
                "harpymodloader:medic", "harpymodloader:hitman", "noellesroles:double_agent", "noellesroles:night-watch");
        // List.copyOf keeps keySet order, so the map must yield ids in this exact order: Wathe's,
        // then harpymodloader's, then noellesroles'.
        assertEquals(ids, List.copyOf(MANAGER.getDiscoveredRoles().keySet()));
        var saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        for (String id : ids) {
            assertEquals((int) MANAGER.getDefaultColors().get(id), saved.getAsJsonObject("roleColors").get(id).getAsInt());
            // Seeded entries copy each default colour with the override off.
            assertFalse(saved.getAsJsonObject("roleColorEnabled").get(id).getAsBoolean());
        }
    }

    @Test
    void defaultsGetFullAlphaAndTheFirstRoleOfAnIdentifierStays() {
        // WatheRoles.CIVILIAN's 0x36E51B has no alpha; discovery stores it with alpha ff.
        assertEquals(0xFF36E51B, MANAGER.getDefaultColors().get("wathe:civilian"));
        assertSame(WatheRoles.KILLER, MANAGER.getDiscoveredRoles().get("wathe:killer"));
        assertEquals(0xFFC13838, MANAGER.getDefaultColors().get("wathe:killer"));
    }

    @Test
    void onlyRefreshRunsDiscoveryAgain() throws Exception {
        Files.delete(FILE);
        MANAGER.initialize();
        // Discovery has already run, so initialize leaves the deleted file missing; refresh
        // rewrites it and still finds eight roles, none twice.
        assertFalse(Files.exists(FILE));
        MANAGER.refresh();
        assertTrue(Files.exists(FILE));
        assertEquals(8, MANAGER.getDiscoveredRoles().size());
    }
}
