/*
 * Hooks the client's handling of three server packets to report inventory changes to
 * PickupTracker. An item-pickup packet is forwarded as soon as the handler first reads its item
 * id. For a single-slot sync or a whole-container sync, a snapshot is taken just before the
 * handler first reads the container id. That snapshot is handed to afterSync at the end of the
 * handler and then cleared. Separate fields keep slot and content snapshots apart, so the two
 * handlers never share one.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>拾取物品时通知追踪器；槽位/容器内容同步前记录快照，同步结束后交给追踪器处理。</p>
 */
@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {

    /**
     * Holds the snapshot between the before and after hooks of handleContainerSetSlot; it is null
     * again once the after hook has run.
     */
    @Unique
    private PickupTracker.Snapshot controlHotbar$slotSnapshot;
    /**
     * Same lifecycle as the slot snapshot, but for handleContainerContent.
     */
    @Unique
    private PickupTracker.Snapshot controlHotbar$contentSnapshot;

    /**
     * Ordinal 0 targets the first getItemId call, so the tracker sees the packet where the handler
     * first reads the item id.
     */
    @Inject(
            method = "handleTakeItemEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/game/ClientboundTakeItemEntityPacket;getItemId()I", ordinal = 0))
    private void controlHotbar$pickup(ClientboundTakeItemEntityPacket packet, CallbackInfo ci) {
        PickupTracker.onPickup(packet);
    }

    @Inject(method = "handleContainerSetSlot",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/game/ClientboundContainerSetSlotPacket;getContainerId()I", ordinal = 0))
    private void controlHotbar$beforeSlot(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        // Passes both container id and slot index so the tracker can record that one slot before
        // the handler applies the update.
        this.controlHotbar$slotSnapshot = PickupTracker.beforeSlotSync(packet.getContainerId(), packet.getSlot());
    }

    @Inject(method = "handleContainerSetSlot", at = @At("TAIL"))
    private void controlHotbar$afterSlot(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        PickupTracker.afterSync(this.controlHotbar$slotSnapshot);
        // Clearing the field keeps a later sync from reusing this snapshot.
        this.controlHotbar$slotSnapshot = null;
    }

    @Inject(method = "handleContainerContent",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/game/ClientboundContainerSetContentPacket;getContainerId()I", ordinal = 0))
    private void controlHotbar$beforeContent(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        // A content packet replaces the whole container, so only the container id is passed, with
        // no slot.
        this.controlHotbar$contentSnapshot = PickupTracker.beforeContentSync(packet.getContainerId());
    }

    @Inject(method = "handleContainerContent", at = @At("TAIL"))
    private void controlHotbar$afterContent(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        PickupTracker.afterSync(this.controlHotbar$contentSnapshot);
        this.controlHotbar$contentSnapshot = null;
    }
}
