/*
 * Client entry point that does nothing except log a startup message under the CONTROL Hotbar
 * logger name.
 */
package dev.telverio.controlhotbar;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ControlHotbarClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("CONTROL Hotbar");

    @Override
    public void onInitializeClient() {
        LOGGER.info("CONTROL Hotbar 0.1.0 initialized.");
    }
}
