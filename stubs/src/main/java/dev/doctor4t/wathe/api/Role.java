// Stand-in for Wathe's Role (not served here): a class, so that the mod's mixin can target color().
package dev.doctor4t.wathe.api;

import net.minecraft.class_2960;

public class Role {
    private final class_2960 identifier;
    private final int color;
    private final boolean innocent;
    private final boolean canUseKiller;

    public Role(class_2960 identifier, int color, boolean innocent, boolean canUseKiller) {
        this.identifier = identifier;
        this.color = color;
        this.innocent = innocent;
        this.canUseKiller = canUseKiller;
    }

    public class_2960 identifier() {
        return identifier;
    }

    public int color() {
        return color;
    }

    public boolean isInnocent() {
        return innocent;
    }

    public boolean canUseKiller() {
        return canUseKiller;
    }
}
