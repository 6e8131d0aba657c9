/*
 * Checks that stacks the server sends into the hotbar after a ground pickup, or after a closed
 * crafting grid gives back its items, are moved one per client tick to the first empty main slots,
 * and that they stay put in the cases each test lists. Each test plays the server by sending
 * take-item, slot and content packets through one shared packet listener. It then calls
 * Minecraft.tick and reads inventory slots as strings such as "5 stone", or "-" for an empty slot.
 * Every test shares the Minecraft singleton, so newPlayer gives it a fresh player, level, game
 * mode and no screen before each test, and assertPickupStaysAfter does the same for each case it
 * checks.
 */
package dev.telverio.controlhotbar.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the stand-in game only where the mod's hooks sit, so a hook that stops applying fails a
 * test. Inventory slots: 0-8 hotbar, 9-35 main; inventory menu slots 36-44 show the hotbar.
 */
class PickupTrackerTest {

    /**
     * Item is a record over its name, so two items with one name are equal, and the name is what
     * the slot strings show.
     */
    private static final Item STONE = new Item("stone");
    private static final Item DIRT = new Item("dirt");

    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * The listener holds no fields, so sharing it carries nothing from one test to the next.
     */
    private final ClientPacketListener server = new ClientPacketListener();

    @BeforeEach
    void newPlayer() {
        minecraft.player = new LocalPlayer();
        minecraft.level = new ClientLevel();
        minecraft.gameMode = new MultiPlayerGameMode();
        // Clears the creative screen that an earlier case may have left open, which would
        // otherwise block every move.
        minecraft.screen = null;
    }

    @Test
    void groundPickupLeavesTheHotbarForTheFirstEmptyMainSlotOnTheNextTick() {
        // Main slot 9 is taken, so the first empty main slot is 10.
        minecraft.player.getInventory().setItem(9, new ItemStack(DIRT, 1));
        pickup(STONE, 5, 0);
        minecraft.tick();
        // "-" is how an empty stack prints.
        assertEquals("-", slot(0));
        assertEquals("5 stone", slot(10));
    }

    @Test
    void inventoryGridReturnIsMovedButTheCursorStackStays() {
        // Menu slot 4 is the last cell of the 2x2 grid, and the cursor holds dirt when the menu
        // closes.
        minecraft.player.inventoryMenu.getSlot(4).set(new ItemStack(STONE, 3));
        minecraft.player.inventoryMenu.setCarried(new ItemStack(DIRT, 2));
        minecraft.player.clientSideCloseContainer();
        // As the server, in order: it empties the grid cell and the cursor (container -1), then
        // puts the stone into hotbar 0 (menu 36) and the dirt into hotbar 1 (menu 37).
        setSlot(0, 4, ItemStack.EMPTY);
        setSlot(-1, 0, ItemStack.EMPTY);
        setSlot(0, 36, new ItemStack(STONE, 3));
        setSlot(0, 37, new ItemStack(DIRT, 2));
        // Two ticks would be enough to move both stacks, so the dirt staying in hotbar 1 shows
        // that only the grid's stack was tracked.
        minecraft.tick();
        minecraft.tick();
        assertEquals("3 stone", slot(9));
        assertEquals("2 dirt", slot(1));
    }

    @Test
    void craftingTableGridReturnIsMovedOnePerTick() {
        // Container id 3 with a 3x3 grid, so menu slots 1 and 9 are its first and last cells.
        var table = new CraftingMenu(3, minecraft.player.getInventory());
        minecraft.player.containerMenu = table;
        table.getSlot(1).set(new ItemStack(STONE, 3));
        table.getSlot(9).set(new ItemStack(DIRT, 2));
        minecraft.player.clientSideCloseContainer();
        // The packets use container 0, the inventory menu, because the table is already closed.
        setSlot(0, 36, new ItemStack(STONE, 3));
        setSlot(0, 37, new ItemStack(DIRT, 2));
        minecraft.tick();
        assertEquals("3 stone", slot(9));
        assertEquals("2 dirt", slot(1));
        // The second tick moves the dirt to the next empty main slot, 10.
        minecraft.tick();
        assertEquals("2 dirt", slot(10));
    }

    @Test
    void manualInputDropsTrackingButTheModsOwnSwapDoesNot() {
        // Each action runs between the pickup and the tick: a PICKUP click on menu slot 20, a
        // recipe request and a creative set of slot 20. None of them touches hotbar 0, so the
        // stone staying there shows that tracking was dropped.
        List<Runnable> manualInputs = List.of(
                () -> minecraft.gameMode.handleInventoryMouseClick(0, 20, 0, ClickType.PICKUP, minecraft.player),
                () -> minecraft.gameMode.handlePlaceRecipe(0, "torch", false),
                () -> minecraft.gameMode.handleCreativeModeItemAdd(ItemStack.EMPTY, 20));
        manualInputs.forEach(this::assertPickupStaysAfter);

        // Starts over, so the second half keeps none of the cases' state.
        newPlayer();
        pickup(STONE, 5, 0);
        pickup(DIRT, 2, 1);
        // The mod's first move happens between these two ticks; if that move dropped tracking the
        // way a manual click does, the dirt would stay in hotbar 1.
        minecraft.tick();
        minecraft.tick();
        assertEquals("5 stone", slot(9));
        assertEquals("2 dirt", slot(10));
    }

    @Test
    void serverRevertDropsTheMovesStillPending() {
        pickup(STONE, 5, 0);
        pickup(DIRT, 2, 1);
        minecraft.tick();
        // Copies all 46 inventory menu slots as the client now holds them, so that the packet
        // resends everything with one change.
        List<ItemStack> items = new ArrayList<>(minecraft.player.inventoryMenu.slots.stream().map(Slot::getItem).toList());
        // Menu 36 is hotbar 0 and menu 9 is main slot 9, so the server puts the stone back where
        // it was picked up.
        items.set(36, items.get(9));
        items.set(9, ItemStack.EMPTY);
        server.handleContainerContent(new ClientboundContainerSetContentPacket(0, items, ItemStack.EMPTY));
        // This tick must move neither the restored stone nor the dirt that was still waiting.
        minecraft.tick();
        assertEquals("5 stone", slot(0));
        assertEquals("2 dirt", slot(1));
    }

    @Test
    void topUpOfAHotbarStackIsNotMoved() {
        // With 3 stone already in hotbar 0, pickup sends a slot of 3 + 2 = 5, so the stack only
        // grows.
        minecraft.player.getInventory().setItem(0, new ItemStack(STONE, 3));
        pickup(STONE, 2, 0);
        minecraft.tick();
        assertEquals("5 stone", slot(0));
    }

    @Test
    void nothingMovesInTheCreativeScreenForASpectatorOrWithNoEmptyMainSlot() {
        // Creative screen, spectator mode, or all of main slots 9-35 filled: each case on its own
        // must keep the stone in hotbar 0.
        List<Runnable> blocks = List.of(
                () -> minecraft.screen = new CreativeModeInventoryScreen(),
                () -> minecraft.player.spectator = true,
                () -> {
                    for (int slot = 9; slot < 36; slot++) {
                        minecraft.player.getInventory().setItem(slot, new ItemStack(DIRT, 1));
                    }
                });
        blocks.forEach(this::assertPickupStaysAfter);
    }

    @Test
    void changeOfPlayerOrLevelBeforeTheTickDropsThePickup() {
        // Both changes happen between the packet and the tick. The new player is given 5 stone in
        // hotbar 0 so that the assertion checks that the tick leaves this player's stack alone.
        List<Runnable> changes = List.of(
                () -> minecraft.level = new ClientLevel(),
                () -> {
                    minecraft.player = new LocalPlayer();
                    minecraft.player.getInventory().setItem(0, new ItemStack(STONE, 5));
                });
        changes.forEach(this::assertPickupStaysAfter);
    }

    /**
     * As the server: the player takes an item entity from the ground, and its stack lands in a
     * hotbar slot.
     */
    private void pickup(Item item, int count, int hotbarSlot) {
        // The entity has to be in the level when the take packet arrives, since the handler
        // removes it by id and discards it.
        var entity = new ItemEntity(new ItemStack(item, count));
        minecraft.level.addEntity(entity);
        server.handleTakeItemEntity(new ClientboundTakeItemEntityPacket(entity.getId(), minecraft.player.getId(), count));
        // The slot update comes after the take packet. Hotbar n is menu slot 36 + n, and the new
        // count is the old count plus count, as a merge gives.
        setSlot(0, 36 + hotbarSlot, new ItemStack(item, minecraft.player.getInventory().getItem(hotbarSlot).getCount() + count));
    }

    /**
     * A new player picks up 5 stone into hotbar slot 0, then {@code between} runs before the tick,
     * which must leave the stack there.
     */
    private void assertPickupStaysAfter(Runnable between) {
        // One test runs several cases on the shared singleton, so every case starts from a fresh
        // player and level.
        newPlayer();
        pickup(STONE, 5, 0);
        between.run();
        minecraft.tick();
        assertEquals("5 stone", slot(0));
    }

    /**
     * The id picks the target as the packet listener does: 0 the inventory menu, -1 the cursor
     * stack (the slot is then ignored), -2 the inventory itself.
     */
    private void setSlot(int containerId, int slot, ItemStack stack) {
        server.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(containerId, slot, stack));
    }

    /**
     * Takes inventory indexes (0-8 hotbar, 9-35 main), not menu indexes.
     */
    private String slot(int inventorySlot) {
        return minecraft.player.getInventory().getItem(inventorySlot).toString();
    }
}
