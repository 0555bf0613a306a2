/*
 * Common-side entry point that only logs one line at startup; it owns the mod identifier and
 * logger that the client side reuses.
 */
package net.prilelor.customwatherolecolors;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Customwatherolecolors implements ModInitializer {
	public static final String MOD_ID = "customwatherolecolors";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Custom Wathe Role Colors - Common initialization");
	}
}
