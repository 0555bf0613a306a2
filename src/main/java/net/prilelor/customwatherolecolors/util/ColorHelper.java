package net.prilelor.customwatherolecolors.util;

import dev.doctor4t.wathe.api.Role;

import java.util.Map;

import net.prilelor.customwatherolecolors.config.RoleColorConfig;
import net.prilelor.customwatherolecolors.config.RoleColorManager;

/**
 * Helper utility to look up configured custom role colors
 */
public class ColorHelper {
    /**
     * Gets the custom color for a role if configured, otherwise returns the default color
     *
     * @param role The role to get the color for
     * @param defaultColor The default color
     * @return The custom color as 24-bit RGB, or the default color if no custom color is set
     */
    public static int getColorForRole(Role role, int defaultColor) {
        // A null role returns the default without touching the config singletons.
        if (role == null) {
            return defaultColor;
        }

        try {
            RoleColorManager manager = RoleColorManager.getInstance();
            RoleColorConfig config = RoleColorConfig.getInstance();

            // Get the role ID for this role
            String roleId = manager.getRoleIdFromRole(role);

            // Check if custom color is enabled for this role
            if (!config.isColorEnabled(roleId)) {
                return defaultColor;
            }

            // Get the custom color
            Integer customColor = config.getCustomColor(roleId);
            if (customColor == null) {
                return defaultColor;
            }

            // Return the RGB value without alpha
            return customColor & 0xFFFFFF;
        } catch (Exception e) {
            // Fall back to default on any error
            return defaultColor;
        }
    }

    /**
     * Gets the custom color for a role by role ID if configured, otherwise returns the default color
     *
     * @param roleId The role ID to get the color for
     * @param defaultColor The default color
     * @return The custom RGB color if configured, or the default color
     */
    public static int getColorForRoleId(String roleId, int defaultColor) {
        try {
            RoleColorConfig config = RoleColorConfig.getInstance();

            // Check if custom color is enabled for this role
            if (!config.isColorEnabled(roleId)) {
                return defaultColor;
            }

            // Get the custom color
            Integer customColor = config.getCustomColor(roleId);
            if (customColor == null) {
                return defaultColor;
            }

            // Return the RGB value without alpha
            return customColor & 0xFFFFFF;
        } catch (Exception e) {
            // Fall back to default on any error
            return defaultColor;
        }
    }

    /**
     * Maps a color matching a role's default color to that role's custom color
     *
     * The opacity (alpha channel) is preserved from the original color
     *
     * @param originalColor The original color to potentially remap (ARGB format)
     * @return The remapped color with original opacity preserved
     */
    public static int mapToCustomColor(int originalColor) {
        try {
            RoleColorManager manager = RoleColorManager.getInstance();
            RoleColorConfig config = RoleColorConfig.getInstance();

            // Extract RGB from original color for comparison (ignore alpha)
            int originalRgb = originalColor & 0xFFFFFF;

            // Find which role this color belongs to (if any)
            Map<String, Integer> defaultColors = manager.getDefaultColors();

            for (Map.Entry<String, Integer> entry : defaultColors.entrySet()) {
                String roleId = entry.getKey();
                // Masked so any alpha in the stored default does not affect matching.
                int defaultColor = entry.getValue() & 0xFFFFFF;

                // Check if this is the role whose color we need to remap
                if (colorsMatch(originalRgb, defaultColor)) {
                    // Check if this role has a custom color
                    if (config.isColorEnabled(roleId)) {
                        Integer customColor = config.getCustomColor(roleId);
                        if (customColor != null) {
                            // Apply the custom color but preserve the original alpha
                            int alpha = originalColor & 0xFF000000;
                            // Alpha comes from the input and RGB from the custom color, e.g.
                            // 0x80FF0000 with custom 0x1200FF00 gives 0x8000FF00.
                            return alpha | (customColor & 0xFFFFFF);
                        }
                    }
                    // Stops at the first default within tolerance even when that role has no
                    // custom color, so later entries are never tried; with overlapping defaults,
                    // map iteration order decides which role wins.
                    break;
                }
            }

            // No custom color configured, return original unchanged
            return originalColor;
        } catch (Exception e) {
            // Fall back to original color on any error
            return originalColor;
        }
    }

    /**
     * Checks if two RGB colors match with some tolerance per channel
     */
    public static boolean colorsMatch(int color1, int color2) {
        // Shifting then masking reads only the low 24 bits, so alpha in either argument never
        // affects the result.
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        // Per-channel difference allowed, inclusive: 0xFF0000 matches 0xF50A0A (each off by 10)
        // but not 0xF40000 (red off by 11).
        int tolerance = 10;
        return Math.abs(r1 - r2) <= tolerance &&
               Math.abs(g1 - g2) <= tolerance &&
               Math.abs(b1 - b2) <= tolerance;
    }

    /**
     * Converts a color to RGB components
     *
     * @param color The color (24-bit RGB or 32-bit ARGB)
     * @return Array of [R, G, B] values (0-255)
     */
    public static int[] toRGB(int color) {
        // Bits above 24 are dropped, so an ARGB input yields the same array as its RGB part.
        return new int[] {
            (color >> 16) & 0xFF,
            (color >> 8) & 0xFF,
            color & 0xFF
        };
    }

    /**
     * Creates a color from RGB components
     *
     * @param r Red (0-255)
     * @param g Green (0-255)
     * @param b Blue (0-255)
     * @return Color in 24-bit RGB format
     */
    public static int fromRGB(int r, int g, int b) {
        // Each component is cut to its low 8 bits, so 256 becomes 0 and -1 becomes 255 rather than
        // spilling into the next channel.
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Creates an ARGB color from components
     *
     * @param a Alpha (0-255)
     * @param r Red (0-255)
     * @param g Green (0-255)
     * @param b Blue (0-255)
     * @return Color in 32-bit ARGB format
     */
    public static int fromARGB(int a, int r, int g, int b) {
        // With alpha 0xFF or above 0x7F the result is a negative int, because alpha fills the sign
        // bit.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }
}
