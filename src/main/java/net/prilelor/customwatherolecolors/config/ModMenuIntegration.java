/*
 * Builds the Mod Menu settings screen for per-role color overrides. Each time the screen opens, it
 * triggers role discovery and logs every role's category and default color to stdout. It then
 * groups the roles into Innocent, Killer and Neutral tabs, plus an Other tab only when some role
 * fits none of them. Categories come from two flags on each role. Each role gets an override
 * toggle and an alpha-capable color picker bound to RoleColorConfig, and saving the screen writes
 * the file through RoleColorConfig.save.
 */
package net.prilelor.customwatherolecolors.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.doctor4t.wathe.api.Role;

import java.util.Map;

import net.prilelor.nebsconfiglib.NebsConfigLib;
import net.prilelor.nebsconfiglib.gui.ConfigScreenBuilder;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The lambda runs on every screen opening, but initialize only discovers on its first
        // call, so later openings reuse the same role set.
        return parent -> {
            // Initialize roles when config screen is opened
            RoleColorManager.getInstance().initialize();
            
            ConfigScreenBuilder builder = NebsConfigLib.screenBuilder("Custom Wathe Role Colors")
                    .setParent(parent)
                    .setSaveHandler(RoleColorConfig.getInstance()::save);

            Map<String, Role> roles = RoleColorManager.getInstance().getDiscoveredRoles();
            Map<String, Integer> defaultColors = RoleColorManager.getInstance().getDefaultColors();
            RoleColorConfig config = RoleColorConfig.getInstance();

            System.out.println("[CustomWatheRoleColors] === Role Categories ===");
            for (Map.Entry<String, Role> entry : roles.entrySet()) {
                String roleId = entry.getKey();
                Role role = entry.getValue();
                String category = getRoleCategory(role);
                // A role with no recorded default prints as opaque white, 0xffffffff.
                int color = defaultColors.getOrDefault(roleId, 0xFFFFFFFF);
                System.out.println("[CustomWatheRoleColors] Role: " + roleId + " | Category: " + category + " | Color: 0x" + Integer.toHexString(color));
            }
            System.out.println("[CustomWatheRoleColors] === End Role Categories ===");

            builder.category("Role Colors");

            // Innocent Roles Tab
            builder.startTab("Innocent Roles", false);
            addRolesOfType(builder, roles, defaultColors, config, "INNOCENT");
            builder.endTab();

            // Killer Roles Tab
            builder.startTab("Killer Roles", false);
            addRolesOfType(builder, roles, defaultColors, config, "KILLER");
            builder.endTab();

            // Neutral Roles Tab
            builder.startTab("Neutral Roles", false);
            addRolesOfType(builder, roles, defaultColors, config, "NEUTRAL");
            builder.endTab();

            // Other Roles Tab (if there are any that don't fit in the other categories)
            boolean hasOtherRoles = roles.entrySet().stream()
                .anyMatch(e -> {
                    String category = getRoleCategory(e.getValue());
                    return !category.equals("INNOCENT") && !category.equals("KILLER") && !category.equals("NEUTRAL");
                });
            
            // This test mirrors the null-target branch of addRolesOfType, so the Other tab appears
            // exactly when it would have rows.
            if (hasOtherRoles) {
                builder.startTab("Other Roles", false);
                addRolesOfType(builder, roles, defaultColors, config, null);
                builder.endTab();
            }

            return builder.build();
        };
    }

    /**
     * Walks the whole role map once per tab, so each role lands in exactly one tab; a null
     * targetCategory picks up the UNKNOWN leftovers. Rows follow the map's discovery order.
     */
    private void addRolesOfType(ConfigScreenBuilder builder, Map<String, Role> roles, 
            Map<String, Integer> defaultColors, RoleColorConfig config, String targetCategory) {
        
        for (Map.Entry<String, Role> entry : roles.entrySet()) {
            String roleId = entry.getKey();
            Role role = entry.getValue();
            
            String roleCategory = getRoleCategory(role);
            boolean shouldInclude;
            
            if (targetCategory == null) {
                // Other roles - ones that don't match any of the main categories
                shouldInclude = !roleCategory.equals("INNOCENT") && 
                               !roleCategory.equals("KILLER") && 
                               !roleCategory.equals("NEUTRAL");
            } else {
                shouldInclude = roleCategory.equals(targetCategory);
            }
            
            if (!shouldInclude) continue;

            String displayName = formatRoleName(roleId);
            int defaultColor = defaultColors.getOrDefault(roleId, 0xFFFFFFFF);

            builder.addToggle(
                    displayName + " - Override",
                    () -> config.isColorEnabled(roleId),
                    v -> config.setColorEnabled(roleId, v)
            );

            // The picker shows the stored color even while the override toggle is off, and falls
            // back to the discovered default only when nothing is stored.
            builder.addColorPickerWithAlpha(
                    displayName + " Color",
                    () -> {
                        // getAllRoleColors copies the whole map, so every read by the picker
                        // allocates a new map.
                        Integer custom = config.getAllRoleColors().get(roleId);
                        return custom != null ? custom : defaultColor;
                    },
                    v -> config.setCustomColor(roleId, v)
            );
        }
    }

    /**
     * Innocent without killer tools is INNOCENT, killer tools without innocence is KILLER, and
     * neither is NEUTRAL. Both flags true, or any exception from the role, gives UNKNOWN, which
     * goes to the Other tab.
     */
    private String getRoleCategory(Role role) {
        try {
            boolean isInnocent = role.isInnocent();
            boolean canUseKiller = role.canUseKiller();
            
            if (isInnocent && !canUseKiller) {
                return "INNOCENT";
            } else if (!isInnocent && canUseKiller) {
                return "KILLER";
            } else if (!isInnocent && !canUseKiller) {
                return "NEUTRAL";
            }
            return "UNKNOWN";
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Example: "mymod:serial_killer" loses its namespace and becomes "Serial Killer". Only the
     * first colon is cut, so "a:b:c" gives "B:c", and letters after the first in each word keep
     * their case.
     */
    private String formatRoleName(String roleId) {
        // Remove namespace prefix
        String name = roleId;
        if (name.contains(":")) {
            name = name.substring(name.indexOf(":") + 1);
        }
        
        // Convert underscores and hyphens to spaces and capitalize
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        
        for (char c : name.toCharArray()) {
            // Each separator adds its own space, so "a__b" gives "A  B" with two spaces.
            if (c == '_' || c == '-') {
                result.append(' ');
                capitalizeNext = true;
            } else if (capitalizeNext) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                result.append(c);
            }
        }
        
        return result.toString();
    }
}
