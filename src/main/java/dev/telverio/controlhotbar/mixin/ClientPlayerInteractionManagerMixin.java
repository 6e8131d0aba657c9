/*
 * Reports player-driven inventory actions to PickupTracker through onManualClick: recipe clicks,
 * creative-stack clicks and slot clicks. Each hook runs at the head of its method, before that
 * method's own work.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
abstract class ClientPlayerInteractionManagerMixin {
    @Inject(method = "clickRecipe", at = @At("HEAD"))
    private void controlHotbar$recipeClick(CallbackInfo ci) {
        PickupTracker.onManualClick();
    }

    /**
     * Creative clicks skip the isIssuingClick check, so every call here counts as manual.
     */
    @Inject(method = "clickCreativeStack", at = @At("HEAD"))
    private void controlHotbar$creativeClick(class_1799 stack, int slot, CallbackInfo ci) {
        PickupTracker.onManualClick();
    }

    @Inject(method = "clickSlot", at = @At("HEAD"))
    private void controlHotbar$manualClick(
            int syncId,
            int slotId,
            int button,
            class_1713 actionType,
            class_1657 player,
            CallbackInfo ci
    ) {
        // Clicks sent by the tracker itself are not treated as manual input
        if (!PickupTracker.isIssuingClick()) {
            // Only slot clicks need this filter, since the tracker's own clicks go through
            // clickSlot.
            PickupTracker.onManualClick();
        }
    }
}
