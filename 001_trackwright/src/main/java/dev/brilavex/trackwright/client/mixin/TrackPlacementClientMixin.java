/*
 * Patches five points of Create's client-side placement tick. TrackGuide.beginTick runs at the
 * head, before any other hook in the same call. The hit result Create reads is swapped for
 * AimHelp's answer. The first tryConnect result is handed to TrackGuide.capture and then returned
 * unchanged. AimHelp chooses the face for the placement squares, and action-bar messages are
 * dropped while ActionBarHold is active.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.client.guide.ActionBarHold;
import dev.brilavex.trackwright.client.guide.AimHelp;
import dev.brilavex.trackwright.client.guide.TrackGuide;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the guide into Create's client preview: the guide starts each tick afresh and captures the previewed plan, the
 * aim gets its help, the placement squares their face, and Create's action-bar text waits while Trackwright's own holds.
 */
@Mixin(TrackPlacement.class)
public abstract class TrackPlacementClientMixin {

    @Inject(method = "clientTick", at = @At("HEAD"))
    private static void trackwright$beginTick(CallbackInfo ci) {
        TrackGuide.beginTick(Minecraft.getInstance());
    }

    /**
     * No ordinal is given, so every read of Minecraft.hitResult inside clientTick gets AimHelp's
     * answer for the real hit instead of the field itself.
     */
    @ModifyExpressionValue(method = "clientTick", at = @At(value = "FIELD",
            target = "Lnet/minecraft/client/Minecraft;hitResult:Lnet/minecraft/world/phys/HitResult;"))
    private static HitResult trackwright$aim(HitResult real) {
        return AimHelp.aim(Minecraft.getInstance(), real);
    }

    /**
     * Ordinal 0 limits this to the first tryConnect call in clientTick. The original runs first so
     * capture sees the real PlacementInfo, and returning that same object keeps Create's own use
     * of it unchanged.
     */
    @WrapOperation(method = "clientTick", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lcom/simibubi/create/content/trains/track/TrackPlacement;tryConnect(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/item/ItemStack;ZZ)Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;"))
    private static TrackPlacement.PlacementInfo trackwright$capture(Level level, Player player, BlockPos pos, BlockState state, ItemStack stack,
            boolean girder, boolean maximise, Operation<TrackPlacement.PlacementInfo> original) {
        TrackPlacement.PlacementInfo info = original.call(level, player, pos, state, stack, girder, maximise);
        TrackGuide.capture(level, player, pos, state, stack, maximise, info);
        return info;
    }

    /**
     * Ordinal 1 picks the second getDirection call in clientTick. With alwaysShowPlacementSquares
     * on, UP is passed in place of the hit face, and AimHelp.faceForSquares still decides the
     * final face either way.
     */
    @ModifyExpressionValue(method = "clientTick", at = @At(value = "INVOKE", ordinal = 1,
            target = "Lnet/minecraft/world/phys/BlockHitResult;getDirection()Lnet/minecraft/core/Direction;"))
    private static Direction trackwright$squaresFace(Direction face) {
        return AimHelp.faceForSquares(ClientConfig.get().alwaysShowPlacementSquares() ? Direction.UP : face);
    }

    @WrapOperation(method = "clientTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;displayClientMessage(Lnet/minecraft/network/chat/Component;Z)V"))
    private static void trackwright$holdActionBar(LocalPlayer player, Component message, boolean overlay, Operation<Void> original) {
        // While the hold is active the call is skipped outright, so Create's message for that tick
        // is not shown, and nothing here stores it for later.
        if (!ActionBarHold.active())
            original.call(player, message, overlay);
    }
}
