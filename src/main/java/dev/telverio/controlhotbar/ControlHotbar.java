/*
 * Registers the control_hotbar mod with NeoForge and only logs one startup line when constructed.
 */
package dev.telverio.controlhotbar;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(ControlHotbar.MOD_ID)
public final class ControlHotbar {

    public static final String MOD_ID = "control_hotbar";
    private static final Logger LOGGER = LogUtils.getLogger();

    public ControlHotbar() {
        LOGGER.info("CONTROL Hotbar 0.1.0 initialized.");
    }
}
