// Stand-in for the game's client (Minecraft is not served here), with Mod Menu's part. The start loads it
// through the game's class loader, so the roles it asks for their colours carry the mod's mixin.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.doctor4t.wathe.api.Role;

import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_437;
import net.prilelor.nebsconfiglib.gui.ConfigScreen;

public class Main {
    /** Each argument "<entry label>=<value>" is a change made on the mod's settings screen before Save. */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws ReflectiveOperationException {
        Class.forName("net.prilelor.customwatherolecolors.client.CustomwatherolecolorsClient").getMethod("initializeRoles").invoke(null);

        for (ModMenuApi modMenu : Launcher.entrypoints("modmenu", ModMenuApi.class)) {
            ConfigScreen screen = (ConfigScreen) modMenu.getModConfigScreenFactory().create(new class_437());
            for (String change : args) {
                int split = change.lastIndexOf('=');
                screen.set(change.substring(0, split), change.substring(split + 1));
            }
            if (args.length > 0) screen.save();
            System.out.println(screen);
            screen.close();
        }

        Class<?> managerClass = Class.forName("net.prilelor.customwatherolecolors.config.RoleColorManager");
        Object manager = managerClass.getMethod("getInstance").invoke(null);
        Map<String, Role> roles = (Map<String, Role>) managerClass.getMethod("getDiscoveredRoles").invoke(manager);
        roles.forEach((id, role) -> System.out.printf("%s color() = %08x%n", id, role.color()));
    }
}
