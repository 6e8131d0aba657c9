/*
 * Hooks three client packet handlers to feed PickupTracker: pickup animations are reported
 * directly, while slot-update and full-inventory packets are bracketed, with a snapshot taken
 * early in the handler and handed back to afterSync at its end. Each packet kind keeps its own
 * snapshot field, so the two bracket pairs cannot overwrite each other's pending state.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.class_2649;
import net.minecraft.class_2653;
import net.minecraft.class_2775;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
abstract class ClientPlayNetworkHandlerMixin {
    @Unique
    private PickupTracker.Snapshot controlHotbar$slotSnapshot;

    @Unique
    private PickupTracker.Snapshot controlHotbar$contentSnapshot;

    /**
     * Runs just before the handler's first read of the entity id, so the tracker sees the packet
     * before the handler's remaining work.
     */
    @Inject(
            method = "onItemPickupAnimation",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/packet/s2c/play/ItemPickupAnimationS2CPacket;getEntityId()I", ordinal = 0)
    )
    private void controlHotbar$pickup(class_2775 packet, CallbackInfo ci) {
        PickupTracker.onPickup(packet);
    }

    @Inject(
            method = "onScreenHandlerSlotUpdate",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/packet/s2c/play/ScreenHandlerSlotUpdateS2CPacket;getSyncId()I", ordinal = 0)
    )
    private void controlHotbar$beforeSlot(class_2653 packet, CallbackInfo ci) {
        // Taken ahead of the first getSyncId read, so the snapshot reflects state before the rest
        // of the handler runs.
        this.controlHotbar$slotSnapshot = PickupTracker.beforeSlotSync(packet.method_11452(), packet.method_11450());
    }

    @Inject(method = "onScreenHandlerSlotUpdate", at = @At("TAIL"))
    private void controlHotbar$afterSlot(class_2653 packet, CallbackInfo ci) {
        PickupTracker.afterSync(this.controlHotbar$slotSnapshot);
        // Cleared so a snapshot is consumed only once.
        this.controlHotbar$slotSnapshot = null;
    }

    @Inject(
            method = "onInventory",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/packet/s2c/play/InventoryS2CPacket;getSyncId()I", ordinal = 0)
    )
    private void controlHotbar$beforeContent(class_2649 packet, CallbackInfo ci) {
        // Same bracketing for full-inventory packets, using the single packet value
        // beforeContentSync takes.
        this.controlHotbar$contentSnapshot = PickupTracker.beforeContentSync(packet.method_11440());
    }

    @Inject(method = "onInventory", at = @At("TAIL"))
    private void controlHotbar$afterContent(class_2649 packet, CallbackInfo ci) {
        PickupTracker.afterSync(this.controlHotbar$contentSnapshot);
        this.controlHotbar$contentSnapshot = null;
    }
}
