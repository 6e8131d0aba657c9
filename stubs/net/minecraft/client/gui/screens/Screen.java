// Stand-in for Minecraft's client: a screen the client can show.
package net.minecraft.client.gui.screens;

public class Screen {}
