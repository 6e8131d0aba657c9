// Stand-in for Minecraft: one menu slot, showing one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {

    final Container container;
    final int containerSlot;

    public Slot(Container container, int containerSlot) {
        this.container = container;
        this.containerSlot = containerSlot;
    }

    public ItemStack getItem() {
        return container.getItem(containerSlot);
    }

    public void set(ItemStack stack) {
        container.setItem(containerSlot, stack);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /**
     * Always 64 here; Minecraft's Slot also caps it at the stack's own limit.
     */
    public int getMaxStackSize(ItemStack stack) {
        return 64;
    }
}
