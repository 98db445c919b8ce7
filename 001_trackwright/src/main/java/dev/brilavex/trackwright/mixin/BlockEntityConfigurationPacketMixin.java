package dev.brilavex.trackwright.mixin;

import com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket;

import dev.brilavex.trackwright.track.CurveReach;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets packets that implement {@link CurveReach} measure their curve on the server
 * ({@code -> trackwright$measure}, @HEAD, so the value is in hand before the handler runs).
 */
@Mixin(BlockEntityConfigurationPacket.class)
public abstract class BlockEntityConfigurationPacketMixin {
    @Shadow
    @Final
    protected BlockPos pos;

    /**
     * Runs at HEAD, so the reach is measured before Create's handler reads it.
     */
    @Inject(method = "handle", at = @At("HEAD"))
    private void trackwright$measureCurve(final ServerPlayer player, final CallbackInfo ci) {
        // A null player skips measuring. Packets that do not implement CurveReach pass through
        // untouched.
        if (player != null && this instanceof CurveReach reach) {
            reach.trackwright$measure(player.level(), pos);
        }
    }
}
