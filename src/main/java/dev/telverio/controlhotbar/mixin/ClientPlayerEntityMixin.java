/*
 * Notifies PickupTracker through onCraftingClose at the very start of the client player's
 * closeScreen, before that method changes any screen state.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_746.class)
abstract class ClientPlayerEntityMixin {
    @Inject(method = "closeScreen", at = @At("HEAD"))
    private void controlHotbar$craftingClose(CallbackInfo ci) {
        PickupTracker.onCraftingClose();
    }
}
