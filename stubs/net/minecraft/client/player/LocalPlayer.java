// Stand-in for Minecraft's client: the player this client controls.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {

    /**
     * Closes the open menu on the client side; the server returns grid and cursor items with its
     * own packets.
     */
    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
    }
}
