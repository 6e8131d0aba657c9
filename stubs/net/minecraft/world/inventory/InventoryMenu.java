// Stand-in for Minecraft: the player's own menu, id 0: 0 result, 1-4 crafting grid, 5-8 armour,
// 9-35 inventory 9-35, 36-44 hotbar 0-8, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {

    public InventoryMenu(Inventory inventory) {
        super(0);
        addCraftingSlots(4);
        addSlots(inventory, 36, 39);
        addSlots(inventory, 9, 35);
        addSlots(inventory, 0, 8);
        addSlots(inventory, 40, 40);
    }
}
