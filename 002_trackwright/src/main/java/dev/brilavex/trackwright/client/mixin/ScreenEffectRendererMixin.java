/*
 * Adjusts vanilla's lookup of which block state blocks the camera, so a player that
 * PassengerProtection marks as protected on the client gets no inside-block overlay.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.brilavex.trackwright.track.PassengerProtection;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Clears the view-blocking block overlay for passengers that are protected on the client.
 */
@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {

    @ModifyReturnValue(method = "getViewBlockingState", at = @At("RETURN"))
    private static @Nullable BlockState trackwright$clearViewForSeatedPassengers(
            @Nullable BlockState state, @Local(argsOnly = true) Player player
    ) {
        // Protection is checked only when vanilla found a blocking state; a null result passes
        // through, and unprotected players keep the original state.
        return state != null && PassengerProtection.isProtectedOnClient(player) ? null : state;
    }
}
