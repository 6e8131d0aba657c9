/*
 * At the head of clientSideCloseContainer, before any of its body runs, tells PickupTracker
 * through onCraftingClose that the client is closing its open container.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <p>客户端关闭容器时通知追踪器。</p>
 */
@Mixin(LocalPlayer.class)
abstract class LocalPlayerMixin {

    @Inject(method = "clientSideCloseContainer", at = @At("HEAD"))
    private void controlHotbar$craftingClose(CallbackInfo ci) {
        PickupTracker.onCraftingClose();
    }
}
