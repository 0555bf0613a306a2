// Stand-in for Wathe's role registry (not served here): static Role fields, one colour without alpha.
package dev.doctor4t.wathe.api;

import net.minecraft.class_2960;

public class WatheRoles {
    public static final Role CIVILIAN = new Role(new class_2960("wathe", "civilian"), 0x36E51B, true, false);
    public static final Role KILLER = new Role(new class_2960("wathe", "killer"), 0xFFC13838, false, true);
    public static final Role LOOSE_END = new Role(new class_2960("wathe", "loose_end"), 0xFF9F9F9F, false, false);
}
