// Stand-in for Minecraft: a crafting table's menu: 0 result, 1-9 grid, 10-36 inventory 9-35,
// 37-45 hotbar 0-8.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu {

    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId);
        addCraftingSlots(9);
        addSlots(inventory, 9, 35);
        addSlots(inventory, 0, 8);
    }
}
