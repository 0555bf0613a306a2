package net.prilelor.customwatherolecolors.config;

import dev.doctor4t.wathe.api.Role;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Singleton that finds Role objects in Wathe and in optional role mods by reflection. It records
 * each role and its default colour, keyed by the identifier string.
 */
public class RoleColorManager {
    private static RoleColorManager INSTANCE;
    
    // Discovered roles - populated at runtime
    private final Map<String, Role> discoveredRoles = new LinkedHashMap<>();
    
    // Default colors for discovered roles
    private final Map<String, Integer> defaultColors = new HashMap<>();
    
    private boolean initialized = false;

    private RoleColorManager() {}

    public static RoleColorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoleColorManager();
        }
        return INSTANCE;
    }

    /**
     * Initialize the manager and discover all available roles.
     * Called lazily when needed.
     */
    public void initialize() {
        // The flag is set before discovery, so a run that fails part-way is not retried. Only
        // refresh clears it.
        if (initialized) return;
        initialized = true;
        
        discoverRoles();
    }

    /**
     * Discover all roles from the Wathe API and any loaded role mods.
     */
    private void discoverRoles() {
        // Cleared so that refresh rebuilds both maps from scratch instead of merging.
        discoveredRoles.clear();
        defaultColors.clear();
        
        // Discover roles from Wathe API via reflection
        try {
            // Each source has its own try so that one failing source does not stop the rest. Wathe
            // runs first. The later sources skip identifiers already registered, so Wathe's entry
            // wins any clash. Within Wathe itself, a repeated identifier overwrites the earlier
            // one.
            discoverWatheRoles();
        } catch (Exception e) {
            System.err.println("[CustomWatheRoleColors] Failed to discover vanilla roles: " + e.getMessage());
        }
        
        // Discover roles from HarpyModLoader if present
        try {
            discoverHarpyModLoaderRoles();
        } catch (Exception e) {
            System.err.println("[CustomWatheRoleColors] Failed to discover HarpyModLoader roles: " + e.getMessage());
        }
        
        // Discover roles from NoellesRoles if present
        try {
            discoverNoellesRoles();
        } catch (Exception e) {
            System.err.println("[CustomWatheRoleColors] Failed to discover NoellesRoles: " + e.getMessage());
        }
        
        // Save discovered roles to config
        RoleColorConfig config = RoleColorConfig.getInstance();
        // Every discovery run seeds the config with the new defaults and rewrites the file.
        for (Map.Entry<String, Integer> entry : defaultColors.entrySet()) {
            config.registerRoleDefault(entry.getKey(), entry.getValue());
        }
        config.save();
        
        System.out.println("[CustomWatheRoleColors] Discovered " + discoveredRoles.size() + " roles");
    }

    /**
     * Discover roles from vanilla Wathe using reflection.
     * Looks for static Role fields in WatheRoles class.
     */
    private void discoverWatheRoles() {
        try {
            Class<?> watheRolesClass = Class.forName("dev.doctor4t.wathe.api.WatheRoles");
            
            // Only static fields are read. Any failure on one field skips just that field.
            for (Field field : watheRolesClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        
                        if (isValidRole(value)) {
                            Role role = (Role) value;
                            String id = role.identifier().toString();
                            int color = getRoleColor(role);
                            registerRole(id, role, color);
                        }
                    } catch (Exception e) {
                        // Skip this field if we can't access it
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            System.err.println("[CustomWatheRoleColors] WatheRoles class not found");
        }
    }

    /**
     * Discover roles from HarpyModLoader using reflection.
     * Scans static fields holding a role, a map with role values or a collection of roles.
     */
    private void discoverHarpyModLoaderRoles() {
        try {
            Class<?> harpyClass = Class.forName("org.agmas.harpymodloader.Harpymodloader");
            
            for (Field field : harpyClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        
                        // Check if it's a Map with Role values
                        if (value instanceof Map<?, ?> map) {
                            for (Map.Entry<?, ?> entry : map.entrySet()) {
                                if (isValidRole(entry.getValue())) {
                                    Role role = (Role) entry.getValue();
                                    String id = role.identifier().toString();
                                    if (!discoveredRoles.containsKey(id)) {
                                        registerRole(id, role, getRoleColor(role));
                                    }
                                }
                            }
                        }
                        // Check if it's a Collection of Roles
                        else if (value instanceof Collection<?> collection) {
                            for (Object obj : collection) {
                                if (isValidRole(obj)) {
                                    Role role = (Role) obj;
                                    String id = role.identifier().toString();
                                    if (!discoveredRoles.containsKey(id)) {
                                        registerRole(id, role, getRoleColor(role));
                                    }
                                }
                            }
                        }
                        // Check if it's a single Role
                        else if (isValidRole(value)) {
                            Role role = (Role) value;
                            String id = role.identifier().toString();
                            if (!discoveredRoles.containsKey(id)) {
                                registerRole(id, role, getRoleColor(role));
                            }
                        }
                    } catch (Exception e) {
                        // Skip this field if we can't access it
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // HarpyModLoader not installed, skip
        }
    }

    /**
     * Discover roles from NoellesRoles using reflection.
     * Looks for static Role fields.
     */
    private void discoverNoellesRoles() {
        try {
            Class<?> noellesClass = Class.forName("org.agmas.noellesroles.Noellesroles");
            
            for (Field field : noellesClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        
                        if (isValidRole(value)) {
                            Role role = (Role) value;
                            String id = role.identifier().toString();
                            if (!discoveredRoles.containsKey(id)) {
                                registerRole(id, role, getRoleColor(role));
                            }
                        }
                    } catch (Exception e) {
                        // Skip this field if we can't access it
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // NoellesRoles not installed, skip
        }
    }

    /**
     * Check if an object is a valid Role instance with the required properties.
     */
    private boolean isValidRole(Object obj) {
        // Instances of RoleAnnouncementText classes are rejected by name. Every accepted role
        // needs a non-null identifier and must answer isInnocent and canUseKiller without
        // throwing.
        if (obj == null) return false;
        if (!(obj instanceof Role)) return false;
        
        String className = obj.getClass().getName();
        
        // Skip announcement text objects
        if (className.contains("RoleAnnouncementText")) return false;

        // Anonymous/inner classes must also provide a color
        if (className.contains("$")) {
            try {
                Role role = (Role) obj;
                class_2960 id = role.identifier();
                if (id == null) return false;

                role.isInnocent();
                role.canUseKiller();
                role.color();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        
        // Try to access required properties to verify it's a real Role
        try {
            Role role = (Role) obj;
            class_2960 id = role.identifier();
            if (id == null) return false;
            
            // Verify we can access basic properties
            role.isInnocent();
            role.canUseKiller();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get the color from a role, with fallback to default based on role type.
     */
    private int getRoleColor(Role role) {
        try {
            int color = role.color();
            // If color doesn't have alpha, add it
            if ((color & 0xFF000000) == 0) {
                color = 0xFF000000 | color;
            }
            return color;
        } catch (Exception e) {
            // Fallback colors based on role type
            return getDefaultColorForRole(role);
        }
    }

    /**
     * Register a role with its ID and default color.
     */
    private void registerRole(String id, Role role, int defaultColor) {
        discoveredRoles.put(id, role);
        defaultColors.put(id, defaultColor);
        System.out.println("[CustomWatheRoleColors] Registered role: " + id + " (color: 0x" + Integer.toHexString(defaultColor) + ")");
    }

    /**
     * Generate a fallback identifier for roles that don't have one.
     */
    private String getRoleId(Role role) {
        try {
            class_2960 id = role.identifier();
            if (id != null) {
                return id.toString();
            }
        } catch (Exception e) {
            // Fall through to generate a name
        }
        
        // Generate a name based on the class if identifier is not available
        String className = role.getClass().getSimpleName();
        if (className.isEmpty() || className.contains("$")) {
            // Anonymous or inner class - use a name based on the identity hash
            className = "unknown_role_" + System.identityHashCode(role);
        }
        return className.toLowerCase();
    }

    /**
     * Get default color based on role properties.
     */
    private int getDefaultColorForRole(Role role) {
        try {
            boolean isInnocent = role.isInnocent();
            boolean canUseKiller = role.canUseKiller();
            
            if (isInnocent && !canUseKiller) {
                return 0xFF55FF55; // Green for innocent
            } else if (!isInnocent && canUseKiller) {
                return 0xFFFF5555; // Red for killers
            } else if (!isInnocent && !canUseKiller) {
                return 0xFFFFFF55; // Yellow for neutral
            }
        } catch (Exception e) {
            // Ignore
        }
        return 0xFFFFFFFF; // White fallback
    }

    /**
     * Get the color to use for a role, considering config overrides.
     */
    public int getColorForRole(Role role) {
        String id = getRoleIdFromRole(role);
        return getColorForRole(id);
    }

    /**
     * Get the color to use for a role ID, considering config overrides.
     */
    public int getColorForRole(String roleId) {
        RoleColorConfig config = RoleColorConfig.getInstance();
        
        // Check for custom override
        Integer customColor = config.getCustomColor(roleId);
        if (customColor != null) {
            return customColor;
        }
        
        // Return default
        return defaultColors.getOrDefault(roleId, 0xFFFFFFFF);
    }

    /**
     * Get the role ID from a Role instance.
     * Finds the role in our discovered roles that matches.
     */
    public String getRoleIdFromRole(Role role) {
        try {
            class_2960 id = role.identifier();
            if (id != null) {
                String idStr = id.toString();
                // Verify it's in our discovered roles
                if (discoveredRoles.containsKey(idStr)) {
                    return idStr;
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        
        // Search through discovered roles to find a match by reference or equality
        for (Map.Entry<String, Role> entry : discoveredRoles.entrySet()) {
            if (entry.getValue() == role || entry.getValue().equals(role)) {
                return entry.getKey();
            }
        }
        // If not found, use the generated name
        return getRoleId(role);
    }

    /**
     * Get all discovered roles.
     */
    public Map<String, Role> getDiscoveredRoles() {
        // Read-only view of the live map; its contents change whenever refresh runs.
        return Collections.unmodifiableMap(discoveredRoles);
    }

    /**
     * Get all default colors.
     */
    public Map<String, Integer> getDefaultColors() {
        // Read-only view of the live map; it is rebuilt on refresh.
        return Collections.unmodifiableMap(defaultColors);
    }

    /**
     * Force refresh of discovered roles.
     */
    public void refresh() {
        // Reruns full discovery, which also rewrites the config file.
        initialized = false;
        initialize();
    }
}
