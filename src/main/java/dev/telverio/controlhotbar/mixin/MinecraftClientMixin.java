/*
 * Drives PickupTracker once per client tick, at the end of the tick method, passing the client
 * instance to the tracker.
 */
package dev.telverio.controlhotbar.mixin;

import dev.telverio.controlhotbar.client.PickupTracker;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftClientMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void controlHotbar$tick(CallbackInfo ci) {
        PickupTracker.tick(Minecraft.getInstance());
    }
}
