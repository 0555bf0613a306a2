/*
 * Client startup loads the saved role color settings from disk. Role discovery is not run here; it
 * goes through initializeRoles, which hands off to RoleColorManager.
 */
package net.prilelor.customwatherolecolors.client;

import net.fabricmc.api.ClientModInitializer;
import net.prilelor.customwatherolecolors.Customwatherolecolors;
import net.prilelor.customwatherolecolors.config.RoleColorConfig;
import net.prilelor.customwatherolecolors.config.RoleColorManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomwatherolecolorsClient implements ClientModInitializer {
	public static final String MOD_ID = Customwatherolecolors.MOD_ID;
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitializeClient() {
		LOGGER.info("Initializing Custom Wathe Role Colors...");
		
		RoleColorConfig.getInstance().load();
		
		LOGGER.info("Custom Wathe Role Colors initialized!");
	}

	/**
	 * RoleColorManager.initialize returns at once after its first run, so repeated calls do not
	 * rediscover roles.
	 */
	public static void initializeRoles() {
		RoleColorManager.getInstance().initialize();
	}
}
