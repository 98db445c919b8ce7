/*
 * Hooks five points of Create's TrackPlacementClient.clientTick and holds no state of its own.
 * Each tick starts with TrackGuide.beginTick, so whatever it prepares is in place before the
 * tick's first tryConnect result goes to TrackGuide.capture. Every read of the aimed hit result
 * goes through AimHelp.aim. The tick's overlay messages are dropped while ActionBarHold is active.
 * The face used for the placement-square test can be forced to UP by the client config before
 * AimHelp.faceForSquares gets the final say.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.zurrtum.create.client.content.trains.track.TrackPlacementClient;
import com.zurrtum.create.content.trains.track.TrackPlacement;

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

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create's per-tick track preview: the guide captures its plan, aim help picks the aimed block, the
 * placement squares follow the setting, and Trackwright's own action bar messages are not overwritten.
 */
@Mixin(TrackPlacementClient.class)
public abstract class TrackPlacementClientMixin {

    /**
     * HEAD runs before any of Create's tick logic, including its early returns, so beginTick is
     * called on every tick that enters clientTick.
     */
    @Inject(method = "clientTick", at = @At("HEAD"))
    private static void trackwright$beginTick(CallbackInfo ci) {
        TrackGuide.beginTick(Minecraft.getInstance());
    }

    @ModifyExpressionValue(method = "clientTick", at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;hitResult:Lnet/minecraft/world/phys/HitResult;"))
    private static @Nullable HitResult trackwright$aim(@Nullable HitResult hit) {
        // With no ordinal, every read of Minecraft.hitResult in clientTick gets AimHelp's choice.
        // The incoming value may be null, and whatever aim returns, null included, is what Create
        // then uses.
        return AimHelp.aim(Minecraft.getInstance(), hit);
    }

    /**
     * ordinal = 0 wraps only the first tryConnect call in clientTick; any later call runs
     * untouched.
     */
    @WrapOperation(method = "clientTick", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/content/trains/track/TrackPlacement;tryConnect(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/item/ItemStack;ZZ)Lcom/zurrtum/create/content/trains/track/TrackPlacement$PlacementInfo;", ordinal = 0))
    private static TrackPlacement.PlacementInfo trackwright$capture(
            Level level, Player player, BlockPos pos, BlockState state, ItemStack stack, boolean girder, boolean maximise,
            Operation<TrackPlacement.PlacementInfo> original
    ) {
        // Create's tryConnect runs unchanged first, so the guide sees the same PlacementInfo
        // Create will use, and it is returned as is; the girder flag is not passed on to capture.
        TrackPlacement.PlacementInfo info = original.call(level, player, pos, state, stack, girder, maximise);
        TrackGuide.capture(level, player, pos, state, stack, maximise, info);
        return info;
    }

    @WrapWithCondition(method = "clientTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;sendOverlayMessage(Lnet/minecraft/network/chat/Component;)V"))
    private static boolean trackwright$holdActionBar(LocalPlayer player, Component message) {
        // Returning false skips this sendOverlayMessage call. While ActionBarHold is active,
        // Create's preview text cannot replace Trackwright's own message; otherwise Create's
        // message shows as usual.
        return !ActionBarHold.active();
    }

    // The second read of the aimed face: the top-face test for the placement squares.
    @ModifyExpressionValue(method = "clientTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/BlockHitResult;getDirection()Lnet/minecraft/core/Direction;", ordinal = 1))
    private static Direction trackwright$squaresFace(Direction face) {
        // With the setting on, UP is passed in place of the aimed face, so the squares can show
        // whatever face is aimed at. AimHelp.faceForSquares still decides the face Create finally
        // tests.
        return AimHelp.faceForSquares(ClientConfig.get().alwaysShowPlacementSquares() ? Direction.UP : face);
    }
}
