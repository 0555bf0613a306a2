/*
 * Holds per-role custom colors and override flags in a lazily created singleton, persisted as
 * pretty-printed JSON in the Fabric config directory. load and save move both maps through the
 * private ConfigData shape. getCustomColor returns a color only when the role's flag is set.
 * registerRoleDefault seeds entries for newly discovered roles without touching existing ones.
 */
package net.prilelor.customwatherolecolors.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class RoleColorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("customwatherolecolors.json");
    
    private static RoleColorConfig INSTANCE;
    
    private Map<String, Integer> roleColors = new HashMap<>();
    private Map<String, Boolean> roleColorEnabled = new HashMap<>();

    private RoleColorConfig() {}

    /**
     * The first call creates the instance and reads the file, so callers of this method never get
     * a config that was never loaded.
     */
    public static RoleColorConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoleColorConfig();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    /**
     * If the file is missing, the current maps stay as they are. A map absent from the JSON keeps
     * its current contents. A map present in the file replaces the in-memory one wholesale,
     * dropping unsaved changes. Read errors and malformed JSON are only printed and keep the maps.
     */
    public void load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                ConfigData data = GSON.fromJson(json, ConfigData.class);
                if (data != null) {
                    if (data.roleColors != null) roleColors = data.roleColors;
                    if (data.roleColorEnabled != null) roleColorEnabled = data.roleColorEnabled;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes both maps in full, including seeded defaults whose flag is false. Failures are only
     * printed, so the caller cannot tell that the write did not happen.
     */
    public void save() {
        try {
            ConfigData data = new ConfigData();
            data.roleColors = this.roleColors;
            data.roleColorEnabled = this.roleColorEnabled;
            
            String json = GSON.toJson(data);
            Files.writeString(CONFIG_PATH, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Integer getCustomColor(String roleId) {
        // A disabled or unknown role gives null even when a color is stored;
        // RoleColorManager.getColorForRole then falls back to the discovered default.
        if (!isColorEnabled(roleId)) return null;
        return roleColors.get(roleId);
    }

    public void setCustomColor(String roleId, int color) {
        roleColors.put(roleId, color);
    }

    public boolean isColorEnabled(String roleId) {
        return roleColorEnabled.getOrDefault(roleId, false);
    }

    public void setColorEnabled(String roleId, boolean enabled) {
        roleColorEnabled.put(roleId, enabled);
    }

    /**
     * Both getters return copies, so edits to the result never reach the config; use the setters
     * instead.
     */
    public Map<String, Integer> getAllRoleColors() {
        return new HashMap<>(roleColors);
    }
    
    public Map<String, Boolean> getAllEnabledStates() {
        return new HashMap<>(roleColorEnabled);
    }

    /**
     * Checks only whether each key exists, so a stored color or a user's toggle survives
     * rediscovery. A new role starts with its default color and the flag off.
     */
    public void registerRoleDefault(String roleId, int defaultColor) {
        if (!roleColors.containsKey(roleId)) {
            roleColors.put(roleId, defaultColor);
        }
        if (!roleColorEnabled.containsKey(roleId)) {
            roleColorEnabled.put(roleId, false); 
        }
    }

    /**
     * The field names set the JSON keys. A key missing from the file leaves its field null, which
     * load treats as keeping the current map.
     */
    private static class ConfigData {
        Map<String, Integer> roleColors;
        Map<String, Boolean> roleColorEnabled;
    }
}
