/*
 * Reports player-driven inventory actions to PickupTracker through onManualClick. It covers slot
 * clicks, recipe placement and creative-mode item adds, each hooked at the start of its
 * MultiPlayerGameMode method.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
abstract class MultiPlayerGameModeMixin {

    @Inject(method = "handleInventoryMouseClick", at = @At("HEAD"))
    private void controlHotbar$manualClick(int containerId, int slot, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // Slot clicks made while the tracker reports isIssuingClick are clicks it sends itself, so
        // they are not counted as manual.
        if (PickupTracker.isIssuingClick()) return;
        PickupTracker.onManualClick();
    }

    /**
     * Recipe placement and creative adds have no such check and notify on every call.
     */
    @Inject(method = "handlePlaceRecipe", at = @At("HEAD"))
    private void controlHotbar$recipeClick(CallbackInfo ci) {
        PickupTracker.onManualClick();
    }

    @Inject(method = "handleCreativeModeItemAdd", at = @At("HEAD"))
    private void controlHotbar$creativeClick(ItemStack stack, int slot, CallbackInfo ci) {
        PickupTracker.onManualClick();
    }
}
