// Stand-in for the optional role mod HarpyModLoader (not served here): a map, a collection and a single role.
package org.agmas.harpymodloader;

import dev.doctor4t.wathe.api.Role;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2960;

public class Harpymodloader {
    /** Its second role has an identifier that WatheRoles already holds. */
    public static final Map<String, Role> ROLES = new TreeMap<>(Map.of(
            "jester", new Role(new class_2960("harpymodloader", "jester"), 0xFFF06EC8, false, false),
            "killer", new Role(new class_2960("wathe", "killer"), 0xFF000000, false, true)));
    public static final List<Role> EXTRA_ROLES = List.of(new Role(new class_2960("harpymodloader", "medic"), 0xFF4FC3F7, true, false));
    public static final Role HITMAN = new Role(new class_2960("harpymodloader", "hitman"), 0xFF8B0000, false, true);
}
