// Stand-in for the optional role mod NoellesRoles (not served here): static Role fields.
package org.agmas.noellesroles;

import dev.doctor4t.wathe.api.Role;

import net.minecraft.class_2960;

public class Noellesroles {
    /** Innocent and able to use the killer's items: it belongs on the "Other Roles" tab. */
    public static final Role DOUBLE_AGENT = new Role(new class_2960("noellesroles", "double_agent"), 0xFFB388FF, true, true);
    public static final Role NIGHT_WATCH = new Role(new class_2960("noellesroles", "night-watch"), 0xFF3949AB, true, false);
}
