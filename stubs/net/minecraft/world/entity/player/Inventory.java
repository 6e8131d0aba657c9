// Stand-in for Minecraft: the player's 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {

    public Inventory() {
        super(41);
    }
}
