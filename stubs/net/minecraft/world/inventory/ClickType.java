// Stand-in for Minecraft: the kinds of menu click the mod and the tests use.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    SWAP
}
