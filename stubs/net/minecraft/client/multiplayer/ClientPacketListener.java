// Stand-in for Minecraft's client: applies the server's item and inventory packets.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener {

    public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) {
        Minecraft.getInstance().level.removeEntity(packet.getItemId());
    }

    /**
     * Container -2 is the inventory itself, -1 the carried stack, 0 the inventory menu, any other
     * id the open menu when it matches.
     */
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        int containerId = packet.getContainerId();
        Player player = Minecraft.getInstance().player;
        if (containerId == -2) {
            player.getInventory().setItem(packet.getSlot(), packet.getItem());
        } else if (containerId == -1) {
            player.containerMenu.setCarried(packet.getItem());
        } else {
            AbstractContainerMenu menu = menu(player, containerId);
            if (menu != null) {
                menu.getSlot(packet.getSlot()).set(packet.getItem());
            }
        }
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        int containerId = packet.getContainerId();
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = menu(player, containerId);
        if (menu != null) {
            for (int slot = 0; slot < packet.getItems().size(); slot++) {
                menu.getSlot(slot).set(packet.getItems().get(slot));
            }
            menu.setCarried(packet.getCarriedItem());
        }
    }

    /**
     * Id 0 is the inventory menu; any other id is the open menu when it matches, else none.
     */
    private static AbstractContainerMenu menu(Player player, int containerId) {
        return containerId == 0 ? player.inventoryMenu
                : containerId == player.containerMenu.containerId ? player.containerMenu : null;
    }
}
