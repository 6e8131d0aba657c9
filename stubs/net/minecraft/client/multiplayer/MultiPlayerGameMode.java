// Stand-in for Minecraft's client: the player's inventory actions, done on the client's menus.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {

    /**
     * SWAP exchanges the menu slot's stack with hotbar slot {@code button}; PICKUP exchanges it
     * with the carried stack.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        Slot slot = menu.getSlot(slotId);
        ItemStack stack = slot.getItem();
        if (clickType == ClickType.SWAP) {
            Inventory inventory = player.getInventory();
            slot.set(inventory.getItem(button));
            inventory.setItem(button, stack);
        } else {
            slot.set(menu.getCarried());
            menu.setCarried(stack);
        }
    }

    /**
     * The game sends this request to the server, which the stand-in does not have.
     */
    public void handlePlaceRecipe(int containerId, String recipeId, boolean useMaxItems) {}

    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        Minecraft.getInstance().player.inventoryMenu.getSlot(slot).set(stack);
    }
}
