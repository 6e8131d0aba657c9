// Stand-in for Minecraft: a menu, its slots and the stack carried on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {

    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /**
     * Adds the result slot and a crafting grid of the given size, menu slots 0 to gridSize.
     */
    protected void addCraftingSlots(int gridSize) {
        addSlots(new SimpleContainer(1), 0, 0);
        addSlots(new SimpleContainer(gridSize), 0, gridSize - 1);
    }

    /**
     * Adds one menu slot for each container slot from first to last.
     */
    protected void addSlots(Container container, int first, int last) {
        for (int containerSlot = first; containerSlot <= last; containerSlot++) {
            slots.add(new Slot(container, containerSlot));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /**
     * The index of the menu slot that shows the container's slot, if the menu has one.
     */
    public OptionalInt findSlot(Container container, int containerSlot) {
        for (int index = 0; index < slots.size(); index++) {
            Slot slot = slots.get(index);
            if (slot.container == container && slot.containerSlot == containerSlot) {
                return OptionalInt.of(index);
            }
        }
        return OptionalInt.empty();
    }
}
