// Stand-in for Minecraft: a count of one item; a stand-in stack has no components.
package net.minecraft.world.item;

import java.util.Objects;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public static boolean isSameItemSameComponents(ItemStack left, ItemStack right) {
        // Compares the items only; Minecraft's method also compares the stacks' components.
        return Objects.equals(left.item, right.item);
    }

    @Override
    public String toString() {
        return isEmpty() ? "-" : count + " " + item;
    }
}
