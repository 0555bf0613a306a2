/*
 * Starts the mod as the game would, through Launcher.main, and reads what it prints: a start line
 * from each entrypoint, and each discovered role's color() after the mixin. Mixin boots once per
 * JVM, so both tests share one game class loader and one config file.
 */
package net.prilelor.customwatherolecolors.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod as the start loads it: its entrypoints, and Role.color() with the mixin applied. */
class StartTest {
    @BeforeAll
    static void startWithoutFile() throws Exception {
        // Both tests then start from the colours that role discovery writes, not from an earlier
        // run's saved overrides.
        Files.deleteIfExists(Path.of("config", "customwatherolecolors.json"));
    }

    private static String start(String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Restored in finally, so a failing start still leaves the console as it was.
        try (PrintStream capture = new PrintStream(printed, true)) {
            System.setOut(capture);
            System.setErr(capture);
            Launcher.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString();
    }

    @Test
    void startRunsBothEntrypoints() throws Exception {
        String printed = start();
        assertTrue(printed.contains("Custom Wathe Role Colors - Common initialization"), printed);
        assertTrue(printed.contains("Custom Wathe Role Colors initialized!"), printed);
    }

    @Test
    void mixinOverridesColorOnlyWhileTheOverrideIsOn() throws Exception {
        String printed = start("Killer - Override=true", "Killer Color=80ff00ff");
        assertTrue(printed.contains("wathe:killer color() = 80ff00ff\n"), printed);
        assertTrue(printed.contains("wathe:civilian color() = 0036e51b\n"), printed);
        printed = start("Killer - Override=false");
        assertTrue(printed.contains("wathe:killer color() = ffc13838\n"), printed);

        // The config and Role are reached by reflection through the game loader, because that
        // loader defines its own copies of the mod's classes; the test's own RoleColorConfig would
        // be another class with its own singleton.
        ClassLoader game = Launcher.gameLoader();
        Class<?> configClass = game.loadClass("net.prilelor.customwatherolecolors.config.RoleColorConfig");
        Object config = configClass.getMethod("getInstance").invoke(null);
        // test:ghost is enabled but given no colour, so color() falls back to the role's own
        // 0x123456.
        configClass.getMethod("setColorEnabled", String.class, boolean.class).invoke(config, "test:ghost", true);
        Class<?> identifier = game.loadClass("net.minecraft.class_2960");
        Object role = game.loadClass("dev.doctor4t.wathe.api.Role").getConstructor(identifier, int.class, boolean.class, boolean.class)
                .newInstance(identifier.getConstructor(String.class, String.class).newInstance("test", "ghost"), 0x123456, true, false);
        assertEquals(0x123456, role.getClass().getMethod("color").invoke(role));
    }
}
