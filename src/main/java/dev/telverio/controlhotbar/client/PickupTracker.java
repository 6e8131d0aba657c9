/*
 * Watches items arriving in the client player's inventory and moves stacks that landed in empty
 * hotbar slots into empty main-inventory slots with swap clicks. Pickup packets and
 * crafting-screen closes record expected amounts. Callers take a Snapshot before a slot or content
 * sync and pass it to afterSync, which records per-slot increases. Each tick expires old entries,
 * queues hotbar slots once an item's expected and received counts agree, and makes at most one
 * move. Later syncs check recent moves, and a mismatch or a manual click wipes all pending state.
 */
package dev.telverio.controlhotbar.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PickupTracker {

    /**
     * Lifetime in ticks of a ground pickup and of a recorded inventory increase.
     */
    private static final int TRACK_TICKS = 8;
    /**
     * Lifetime in ticks of crafting and cursor returns, queued candidates, recent moves and the
     * closed 2x2 grid marker.
     */
    private static final int MOVE_TIMEOUT = 40;

    /**
     * Pending state shared by all methods; it belongs to owner and ownerLevel and is emptied
     * whenever either changes.
     */
    private static final List<Pickup> pickups = new ArrayList<>();
    private static final List<Change> changes = new ArrayList<>();
    private static final ArrayDeque<Candidate> candidates = new ArrayDeque<>();
    private static final List<Move> recentMoves = new ArrayList<>();

    private static LocalPlayer owner;
    private static Level ownerLevel;
    private static long tick;
    /**
     * Matching and moving run only on a tick later than this one.
     */
    private static long lastEventTick;
    /**
     * Increasing sequence numbers: changeNumber lets a crafting close ignore earlier changes, and
     * pickupNumber lets a move ignore earlier pickups.
     */
    private static long pickupNumber;
    private static long changeNumber;
    /**
     * Inventory menu whose 2x2 grid was already recorded, so a repeated close call does not count
     * the same items twice until the grid empties or MOVE_TIMEOUT passes.
     */
    private static AbstractContainerMenu closingInventoryGrid;
    private static long inventoryCloseTick;
    /**
     * True only while moveOne issues its own click, so onManualClick does not treat that click as
     * player input.
     */
    private static boolean issuingClick;

    private PickupTracker() {}

    /**
     * Records a ground pickup by the local player using the packet's amount; the copied stack
     * serves only as the item identity for matching.
     */
    public static void onPickup(ClientboundTakeItemEntityPacket packet) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null
                || minecraft.level == null
                || packet.getPlayerId() != player.getId()
                || player.isSpectator()
                || packet.getAmount() <= 0) {
            return;
        }

        Entity entity = minecraft.level.getEntity(packet.getItemId());
        if (!(entity instanceof ItemEntity itemEntity)) {
            return;
        }

        ItemStack stack = itemEntity.getItem().copy();
        if (stack.isEmpty()) {
            return;
        }

        bind(player, minecraft.level);
        pickups.add(new Pickup(stack, packet.getAmount(), tick + TRACK_TICKS, ++pickupNumber, 0, Source.PICKUP));
        lastEventTick = tick;
    }

    /**
     * Records the cursor stack and each non-empty grid slot as items expected back in the
     * inventory: menu slots 1 to 4 of the 2x2 player grid or 1 to 9 of a crafting table. Their
     * change floor is the current change number, so only changes recorded afterwards count toward
     * them.
     */
    public static void onCraftingClose() {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null
                || minecraft.level == null
                || !player.isAlive()
                || player.isSpectator()) {
            return;
        }

        AbstractContainerMenu menu = player.containerMenu;
        int gridSize;
        // Exact class comparison, so subclasses of these menus are ignored.
        if (menu.getClass() == InventoryMenu.class) {
            gridSize = 4;
        } else if (menu.getClass() == CraftingMenu.class) {
            gridSize = 9;
        } else {
            return;
        }
        bind(player, minecraft.level);
        if (menu == closingInventoryGrid) {
            return;
        }
        ItemStack cursor = menu.getCarried();
        if (!cursor.isEmpty()) {
            pickups.add(new Pickup(cursor.copy(), cursor.getCount(), tick + MOVE_TIMEOUT, ++pickupNumber, changeNumber, Source.CURSOR));
        }

        for (int slot = 1; slot <= gridSize; slot++) {
            ItemStack stack = menu.getSlot(slot).getItem();
            if (!stack.isEmpty()) {
                pickups.add(new Pickup(stack.copy(), stack.getCount(), tick + MOVE_TIMEOUT, ++pickupNumber, changeNumber, Source.CRAFTING));
                lastEventTick = tick;
            }
        }
        // Only the 2x2 grid is remembered; the duplicate guard compares menu identity.
        if (gridSize == 4) {
            closingInventoryGrid = menu;
            inventoryCloseTick = tick;
        }
    }

    /**
     * Copies the one tracked inventory slot a slot sync will overwrite. Returns null when the slot
     * maps to no tracked slot, e.g. armor slots 36 to 39 or a menu slot outside the inventory.
     */
    public static Snapshot beforeSlotSync(int containerId, int menuSlot) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return null;
        }
        bind(player, minecraft.level);

        var inventory = player.getInventory();
        var menu = menu(player, containerId);
        int inventorySlot = inventorySlot(menu, inventory, containerId, menuSlot);
        if (!trackedSlot(inventorySlot)) {
            return null;
        }
        return new Snapshot(
                player,
                minecraft.level,
                new int[] {inventorySlot},
                new ItemStack[] {inventory.getItem(inventorySlot).copy()},
                false);
    }

    /**
     * Copies every tracked inventory slot the target menu shows, at most 37 (0 to 35 and 40), so a
     * full content sync can be compared afterwards.
     */
    public static Snapshot beforeContentSync(int containerId) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return null;
        }
        var menu = menu(player, containerId);
        if (menu == null) {
            return null;
        }
        bind(player, minecraft.level);

        var inventory = player.getInventory();
        int[] indices = new int[37];
        ItemStack[] stacks = new ItemStack[37];
        int count = 0;
        for (int inventorySlot = 0; inventorySlot <= 40; inventorySlot++) {
            if (!trackedSlot(inventorySlot) || menu.findSlot(inventory, inventorySlot).isEmpty()) {
                continue;
            }
            indices[count] = inventorySlot;
            stacks[count] = inventory.getItem(inventorySlot).copy();
            count++;
        }
        return new Snapshot(player, minecraft.level, Arrays.copyOf(indices, count), Arrays.copyOf(stacks, count), true);
    }

    /**
     * Compares a snapshot with the inventory after the sync was applied. A reverted move, or a
     * full sync whose move target no longer holds the moved stack, resets everything through
     * onManualClick; otherwise increases are recorded as changes.
     */
    public static void afterSync(Snapshot snapshot) {
        // Menu slots 1 to 4 are the 2x2 grid; once they are empty its items have returned, and the
        // guard is lifted.
        if (closingInventoryGrid != null && closingInventoryGrid.slots.subList(1, 5).stream().allMatch(slot -> slot.getItem().isEmpty())) {
            closingInventoryGrid = null;
        }

        if (snapshot == null) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        // A snapshot taken for another player or world is discarded.
        if (minecraft.player != snapshot.player || minecraft.level != snapshot.level) {
            return;
        }
        var inventory = snapshot.player.getInventory();

        // Only a full sync shows every target slot, so only it can confirm that each recent move
        // still holds at least the moved count.
        if (snapshot.full) {
            for (Move move : recentMoves) {
                ItemStack target = inventory.getItem(move.targetSlot);
                if (!same(target, move.stack) || target.getCount() < move.stack.getCount()) {
                    onManualClick();
                    return;
                }
            }
        }

        // A slot that was empty before the sync and now again holds exactly a moved stack means
        // the swap was undone.
        for (int i = 0; i < snapshot.indices.length; i++) {
            if (restoredMove(snapshot.indices[i], snapshot.stacks[i], inventory.getItem(snapshot.indices[i]))) {
                onManualClick();
                return;
            }
        }

        // Changes are recorded only when no reset happened, so a reverted move is never counted as
        // a new arrival.
        for (int i = 0; i < snapshot.indices.length; i++) {
            int inventorySlot = snapshot.indices[i];
            ItemStack before = snapshot.stacks[i];
            ItemStack after = inventory.getItem(inventorySlot).copy();
            recordChange(inventorySlot, before, after);
        }
        // Every move survived this full sync, so none needs checking again.
        if (snapshot.full) {
            recentMoves.clear();
        }
    }

    /**
     * Advances the tick counter, drops all state when the player is missing, dead or replaced,
     * expires entries by age, then matches and moves.
     */
    public static void tick(Minecraft minecraft) {
        tick++;
        if (minecraft.player == null || minecraft.level == null || !minecraft.player.isAlive()) {
            clear();
            return;
        }
        if (owner != minecraft.player || ownerLevel != minecraft.level) {
            clear();
            bind(minecraft.player, minecraft.level);
        }

        pickups.removeIf(pickup -> tick > pickup.expires);
        if (tick - inventoryCloseTick > MOVE_TIMEOUT) {
            closingInventoryGrid = null;
        }
        changes.removeIf(change -> tick - change.tick > TRACK_TICKS);
        recentMoves.removeIf(move -> tick - move.tick > MOVE_TIMEOUT);
        candidates.removeIf(candidate -> tick - candidate.tick > MOVE_TIMEOUT);

        if (tick > lastEventTick) {
            matchPickups();
            moveOne(minecraft);
        }
    }

    /**
     * Resets pending work after input the tracker did not issue, but keeps the bound player and
     * level, unlike clear.
     */
    public static void onManualClick() {
        if (issuingClick) {
            return;
        }
        pickups.clear();
        changes.clear();
        candidates.clear();
        recentMoves.clear();
        closingInventoryGrid = null;
        lastEventTick = tick;
    }

    public static boolean isIssuingClick() {
        return issuingClick;
    }

    /**
     * Switching to another player or level discards state belonging to the old one.
     */
    private static void bind(LocalPlayer player, ClientLevel level) {
        if (owner != player || ownerLevel != level) {
            clear();
            owner = player;
            ownerLevel = level;
        }
    }

    /**
     * Maps a menu slot index to the inventory slot it shows by searching tracked slots 0 to 35 and
     * 40; returns -1 when none matches.
     */
    private static int inventorySlot(AbstractContainerMenu menu, Inventory inventory, int containerId, int menuSlot) {
        // Container id -2 addresses the player inventory directly.
        if (containerId == -2) {
            return menuSlot;
        }
        if (menu == null || menuSlot < 0) {
            return -1;
        }
        for (int inventorySlot = 0; inventorySlot <= 40; inventorySlot++) {
            if (!trackedSlot(inventorySlot)) {
                continue;
            }
            var slot = menu.findSlot(inventory, inventorySlot);
            if (slot.isPresent() && slot.getAsInt() == menuSlot) {
                return inventorySlot;
            }
        }
        return -1;
    }

    /**
     * Counts only increases: empty to 5 adds 5, and 3 to 7 of the same item adds 4. A decrease or
     * a different item records nothing.
     */
    private static void recordChange(int inventorySlot, ItemStack before, ItemStack after) {
        int added = 0;
        if (before.isEmpty()) {
            added = after.getCount();
        } else if (same(before, after) && after.getCount() > before.getCount()) {
            added = after.getCount() - before.getCount();
        }
        if (added > 0) {
            changes.add(new Change(inventorySlot, before, after, added, tick, ++changeNumber));
            lastEventTick = tick;
        }
    }

    /**
     * Per item, sums the expected pickup amounts and the amounts added by changes numbered above
     * the lowest change floor. When the two sums are equal, hotbar slots that newly received the
     * item become move candidates, and the item's pickups and changes are dropped.
     */
    private static void matchPickups() {
        // Iterates a copy because matched groups are removed from pickups; a later entry of an
        // already matched item finds no incoming pickups, so expected is 0 and it is skipped.
        for (Pickup first : List.copyOf(pickups)) {
            var incoming = pickups.stream().filter(pickup -> same(first.stack, pickup.stack)).toList();
            // A group that mixes cursor returns and ground pickups stays unmatched until its
            // entries expire.
            if (incoming.stream().anyMatch(pickup -> pickup.source == Source.CURSOR)
                    && incoming.stream().anyMatch(pickup -> pickup.source == Source.PICKUP)) {
                continue;
            }
            // E.g. a pickup of 3 and a grid return of 2 of one item expect 5; changes adding 4 to
            // slot 2 and 1 to slot 15 match them.
            int expected = incoming.stream().mapToInt(Pickup::amount).sum();
            long floor = incoming.stream().mapToLong(Pickup::changeFloor).min().orElse(0);
            var receivedChanges = changes.stream()
                    .filter(change -> change.number > floor && same(first.stack, change.after))
                    .toList();
            int received = receivedChanges.stream().mapToInt(Change::added).sum();

            if (expected == 0 || received != expected) {
                continue;
            }

            boolean[] cursorSlots = cursorSlots(incoming, receivedChanges);
            // Only hotbar slots 0 to 8 are considered; a slot fed by the cursor also loses any
            // queued candidate.
            for (int hotbarSlot = 0; hotbarSlot < 9; hotbarSlot++) {
                int slot = hotbarSlot;
                if (cursorSlots[hotbarSlot]) {
                    candidates.removeIf(candidate -> candidate.hotbarSlot == slot);
                    continue;
                }
                boolean created = receivedChanges.stream()
                        .anyMatch(change -> change.slot == slot
                                && change.before.isEmpty()
                                && same(first.stack, change.after));
                // A slot queued earlier stays eligible when it grew again in this group.
                boolean queued = candidates.stream().anyMatch(candidate -> candidate.hotbarSlot == slot
                        && same(first.stack, candidate.stack));
                if (!created && !queued) {
                    continue;
                }
                // The last matching change holds the slot's newest stack, which moveOne later
                // compares against the live slot.
                ItemStack latest = ItemStack.EMPTY;
                for (var change : receivedChanges) {
                    if (change.slot == slot && same(first.stack, change.after)) {
                        latest = change.after;
                    }
                }
                if (!latest.isEmpty()) {
                    // Re-queuing puts the slot at the back with its newest stack and a fresh age.
                    candidates.removeIf(candidate -> candidate.hotbarSlot == slot);
                    candidates.addLast(new Candidate(slot, latest.copy(), tick));
                }
            }
            pickups.removeIf(pickup -> same(first.stack, pickup.stack));
            changes.removeIf(change -> same(first.stack, change.after));
        }
    }

    // Spreads the received counts over the incoming pickups in order and marks hotbar slots fed by the cursor.
    private static boolean[] cursorSlots(List<Pickup> incoming, List<Change> received) {
        // Requires the summed added counts to equal the summed amounts, as matchPickups checks, so
        // index stays in range. E.g. cursor 3 then crafting 2 against slot 2 gaining 4 and slot 15
        // gaining 1 marks only slot 2, whose first 3 items come from the cursor.
        var slots = new boolean[9];
        int index = 0;
        int remaining = incoming.get(index).amount;
        for (Change change : received) {
            int added = change.added;
            while (added > 0) {
                var next = incoming.get(index);
                int amount = Math.min(added, remaining);
                if (next.source == Source.CURSOR && change.slot < 9) {
                    slots[change.slot] = true;
                }
                added -= amount;
                remaining -= amount;
                if (remaining == 0) {
                    index++;
                    if (index < incoming.size()) {
                        remaining = incoming.get(index).amount;
                    }
                }
            }
        }
        return slots;
    }

    /**
     * Moves at most one candidate per call, into the first empty main-inventory slot (9 to 35)
     * that accepts the whole stack. A candidate is dropped when its slot changed, cannot be taken
     * from, or has no target.
     */
    private static void moveOne(Minecraft minecraft) {
        var player = minecraft.player;
        if (candidates.isEmpty()
                || minecraft.gameMode == null
                || player.isSpectator()
                || minecraft.screen instanceof CreativeModeInventoryScreen) {
            return;
        }
        var menu = player.containerMenu;
        var inventory = player.getInventory();
        // A stack held on the cursor blocks the move.
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        while (!candidates.isEmpty()) {
            Candidate candidate = candidates.removeFirst();
            ItemStack source = inventory.getItem(candidate.hotbarSlot);
            // The slot must still hold exactly the queued stack; otherwise the player or server
            // changed it.
            if (!same(source, candidate.stack) || source.getCount() != candidate.stack.getCount()) {
                continue;
            }
            var sourceMenuSlot = menu.findSlot(inventory, candidate.hotbarSlot);
            if (sourceMenuSlot.isEmpty() || !menu.getSlot(sourceMenuSlot.getAsInt()).mayPickup(player)) {
                continue;
            }

            int targetMenuSlot = -1;
            int targetInventorySlot = -1;
            for (int inventorySlot = 9; inventorySlot < 36; inventorySlot++) {
                var found = menu.findSlot(inventory, inventorySlot);
                if (found.isEmpty() || !inventory.getItem(inventorySlot).isEmpty()) {
                    continue;
                }
                Slot menuSlot = menu.getSlot(found.getAsInt());
                if (!menuSlot.mayPlace(source) || menuSlot.getMaxStackSize(source) < source.getCount()) {
                    continue;
                }
                targetMenuSlot = found.getAsInt();
                targetInventorySlot = inventorySlot;
                break;
            }
            if (targetMenuSlot < 0) {
                continue;
            }

            int slot = candidate.hotbarSlot;
            // The move is remembered so that later syncs can tell whether the server kept it or
            // put the stack back.
            recentMoves.removeIf(move -> move.sourceSlot == slot);
            recentMoves.add(new Move(slot, targetInventorySlot, source.copy(), tick, pickupNumber));
            issuingClick = true;
            try {
                // A SWAP click's button is the hotbar index, so the hotbar stack and the empty
                // target menu slot trade places.
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, targetMenuSlot, slot, ClickType.SWAP, player);
            } finally {
                issuingClick = false;
            }
            return;
        }
    }

    /**
     * Container id 0 is the player's inventory menu; any other id resolves only to the open menu
     * with that id, otherwise null.
     */
    private static AbstractContainerMenu menu(LocalPlayer player, int containerId) {
        if (containerId == 0) {
            return player.inventoryMenu;
        }
        return player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }

    /**
     * Tracks main inventory and hotbar (0 to 35) and the offhand (40), but not armor.
     */
    private static boolean trackedSlot(int slot) {
        return slot >= 0 && (slot < 36 || slot == 40);
    }

    /**
     * True when a slot that was empty before the sync now holds exactly a stack moved out of it,
     * and no pickup of that item arrived after the move, so the reappearance is attributed to the
     * move being undone.
     */
    private static boolean restoredMove(int inventorySlot, ItemStack before, ItemStack after) {
        if (!before.isEmpty()) {
            return false;
        }
        for (var move : recentMoves) {
            if (move.sourceSlot != inventorySlot || !same(move.stack, after) || move.stack.getCount() != after.getCount()) {
                continue;
            }
            boolean received = pickups.stream()
                    .anyMatch(pickup -> pickup.number > move.pickupNumber && same(pickup.stack, after));
            if (!received) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty stacks never match, even each other; otherwise item and components must agree, and
     * counts are ignored.
     */
    private static boolean same(ItemStack left, ItemStack right) {
        return !left.isEmpty() && !right.isEmpty() && ItemStack.isSameItemSameComponents(left, right);
    }

    private static void clear() {
        pickups.clear();
        changes.clear();
        candidates.clear();
        recentMoves.clear();
        closingInventoryGrid = null;
        owner = null;
        ownerLevel = null;
        lastEventTick = tick;
    }

    /**
     * Holds the player, level and copied stacks taken before a sync; full marks a content sync
     * covering every tracked slot the menu shows.
     */
    public static final class Snapshot {
        private final LocalPlayer player;
        private final Level level;
        private final int[] indices;
        private final ItemStack[] stacks;
        private final boolean full;

        private Snapshot(LocalPlayer player, Level level, int[] indices, ItemStack[] stacks, boolean full) {
            this.player = player;
            this.level = level;
            this.indices = indices;
            this.stacks = stacks;
            this.full = full;
        }
    }

    private enum Source {
        PICKUP,
        CRAFTING,
        CURSOR
    }

    /**
     * expires is an absolute tick, number is the pickup sequence, and changeFloor is the change
     * number after which counting starts.
     */
    private record Pickup(ItemStack stack, int amount, long expires, long number, long changeFloor, Source source) {}

    /**
     * added is the increase from before to after; number orders changes for the floor check.
     */
    private record Change(int slot, ItemStack before, ItemStack after, int added, long tick, long number) {}

    private record Candidate(int hotbarSlot, ItemStack stack, long tick) {}

    /**
     * pickupNumber is the latest pickup number at the time of the move.
     */
    private record Move(int sourceSlot, int targetSlot, ItemStack stack, long tick, long pickupNumber) {}
}
