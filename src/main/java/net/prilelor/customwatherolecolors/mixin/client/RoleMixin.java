/*
 * Replaces the value returned by Role.color() with a configured custom color when one is enabled
 * for the role's id, and otherwise passes the original through. The role is mapped to an id by the
 * manager singleton, and the config singleton is then checked for the enabled flag and color.
 */
package net.prilelor.customwatherolecolors.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.doctor4t.wathe.api.Role;

import net.prilelor.customwatherolecolors.config.RoleColorConfig;
import net.prilelor.customwatherolecolors.config.RoleColorManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mixin to intercept Role.color() and override colors based on configuration
 */
@Mixin(value = Role.class, remap = false)
public class RoleMixin {
    /**
     * Runs at each return of color() and receives its computed value as original.
     */
    @ModifyReturnValue(method = "color", at = @At("RETURN"))
    private int modifyColor(int original) {
        // The cast goes through Object because the mixin class is unrelated to Role at compile
        // time, but at runtime this is the Role instance.
        Role self = (Role) (Object) this;

        try {
            RoleColorManager manager = RoleColorManager.getInstance();
            RoleColorConfig config = RoleColorConfig.getInstance();

            // Get the role ID for this role
            String roleId = manager.getRoleIdFromRole(self);

            // Check if custom color is enabled for this role
            if (!config.isColorEnabled(roleId)) {
                return original;
            }

            // Get the custom color
            Integer customColor = config.getCustomColor(roleId);
            if (customColor == null) {
                return original;
            }

            System.out.println("[CustomWatheRoleColors] Overriding color for " + roleId +
                ": 0x" + Integer.toHexString(original) + " -> 0x" + Integer.toHexString(customColor));

            // The stored value is returned as is, without the 24-bit mask that ColorHelper
            // applies.
            return customColor;
        } catch (Exception e) {
            // Any failure in the lookup falls back to the unchanged original color.
            System.err.println("[CustomWatheRoleColors] Error in color mixin: " + e.getMessage());
            return original;
        }
    }
}
