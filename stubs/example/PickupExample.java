// Example, not part of the mod: plays the game's and the server's part around the mod's hooks. Run
// it under the stand-in loader, as the README shows.
package example;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PickupExample {

    private static final Minecraft minecraft = Minecraft.getInstance();
    private static final ClientPacketListener server = new ClientPacketListener();

    public static void main(String[] args) {
        minecraft.player = new LocalPlayer();
        minecraft.level = new ClientLevel();
        minecraft.gameMode = new MultiPlayerGameMode();
        LocalPlayer player = minecraft.player;
        player.getInventory().setItem(0, new ItemStack(new Item("sword"), 1));
        player.getInventory().setItem(9, new ItemStack(new Item("bread"), 4));
        show("start");

        ItemEntity apples = new ItemEntity(new ItemStack(new Item("apple"), 5));
        minecraft.level.addEntity(apples);
        server.handleTakeItemEntity(new ClientboundTakeItemEntityPacket(apples.getId(), player.getId(), 5));
        slot(37, apples.getItem());
        show("5 apples picked up into hotbar slot 1");
        tick();
        tick();

        player.inventoryMenu.getSlot(1).set(new ItemStack(new Item("planks"), 3));
        player.inventoryMenu.getSlot(4).set(new ItemStack(new Item("stick"), 2));
        player.clientSideCloseContainer();
        slot(1, ItemStack.EMPTY);
        slot(4, ItemStack.EMPTY);
        slot(37, new ItemStack(new Item("planks"), 3));
        slot(38, new ItemStack(new Item("stick"), 2));
        show("inventory closed; its 2x2 grid returned into hotbar slots 1 and 2");
        tick();
        tick();
        tick();
    }

    /**
     * As the server: sets a slot of the player's inventory menu.
     */
    private static void slot(int menuSlot, ItemStack stack) {
        server.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, menuSlot, stack));
    }

    private static void tick() {
        minecraft.tick();
        show("tick");
    }

    private static void show(String step) {
        List<ItemStack> inventory = new ArrayList<>();
        for (int slot = 0; slot < 36; slot++) {
            inventory.add(minecraft.player.getInventory().getItem(slot));
        }
        System.out.println(step);
        System.out.println("  hotbar " + inventory.subList(0, 9));
        System.out.println("  main   " + inventory.subList(9, 36));
    }
}
