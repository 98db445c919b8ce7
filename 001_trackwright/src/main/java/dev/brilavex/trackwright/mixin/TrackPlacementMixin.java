package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.track.ConnectionLength;
import dev.brilavex.trackwright.track.PlacementInfoExtension;
import dev.brilavex.trackwright.track.PlacementRules;
import dev.brilavex.trackwright.track.UnloadedStart;
import dev.brilavex.trackwright.undo.UndoRecorder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks into {@code TrackPlacement.tryConnect} and {@code TrackPlacement.placeTracks}.
 */
@Mixin(TrackPlacement.class)
public abstract class TrackPlacementMixin {

    /**
     * Replaces the configured maximum connection length read in {@code tryConnect}
     * (see dev.brilavex.trackwright.track.ConnectionLength).
     */
    @ModifyExpressionValue(method = "tryConnect", at = @At(value = "INVOKE", target = "Lnet/createmod/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"))
    private static Object trackwright$longerConnections(Object value, @Local(argsOnly = true) Level level) {
        // The boxed value from the config read is handed over as read, along with the level, so
        // the limit can depend on the world; whatever comes back replaces it in tryConnect.
        return ConnectionLength.forPlacement(value, level);
    }

    /**
     * For a flat straight that skips the curve, lets the placement rules decide between a bore and a bridge. A bridge clears
     * both end extents and stops skipping the curve. The checked value itself is always passed through unchanged.
     */
    @ModifyExpressionValue(method = "tryConnect", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Mth;equal(DD)Z", ordinal = 4))
    private static boolean trackwright$bridgeBlockedStraight(boolean flat, @Local(name = "level") Level level,
            @Local(name = "info") TrackPlacement.PlacementInfo info, @Local(argsOnly = true) Player player,
            @Local(argsOnly = true) BlockState state2, @Local(name = "pos1") BlockPos pos1,
            @Local(name = "axis1") Vec3 axis1, @Local(name = "axis2") Vec3 axis2,
            @Local(name = "skipCurve") LocalBooleanRef skipCurve) {
        // Only a flat placement that already skips the curve is considered. Any other case leaves
        // the placement info untouched.
        if (!flat || !skipCurve.get()) {
            return flat;
        }
        // This cast throws ClassCastException unless PlacementInfo also implements
        // PlacementInfoExtension.
        PlacementInfoExtension ext = (PlacementInfoExtension) info;
        PlacementRules.Straight straight = PlacementRules.decideStraight(level, player, pos1, state2, axis1, axis2,
                ext.trackwright$end1Extent());
        // The access result is stored even when the rules choose neither a bore nor a bridge.
        ext.trackwright$setBoreAccess(straight.access());
        // Guessed is only ever set to true here, never cleared, so an earlier guess survives this
        // check.
        if (straight.unseen()) {
            ext.trackwright$setGuessed(true);
        }
        if (straight.bore() != null) {
            // A bore takes precedence over a bridge.
            ext.trackwright$setBore(straight.bore());
            if (straight.bore().guessed()) {
                ext.trackwright$setGuessed(true);
            }
        } else if (straight.bridge()) {
            // Both end extents go to zero because a bridge spans the whole gap.
            ext.trackwright$setEnd1Extent(0);
            ext.trackwright$setEnd2Extent(0);
            // LocalBooleanRef writes back into tryConnect's own local, so the rest of tryConnect
            // sees the curve as no longer skipped.
            skipCurve.set(false);
            ext.trackwright$setBridged(true);
            // Bridged cells are kept only on the client; the server never stores them.
            if (level.isClientSide()) {
                ext.trackwright$setBridgedCells(straight.blocked());
            }
        }
        // Returning the checked value unchanged keeps the original branch taken. Only the side
        // effects above alter the placement.
        return flat;
    }

    /**
     * Substitutes the state of a selection start that lies in an unloaded chunk, marking the placement as guessed when the
     * substituted state differs from the one read.
     */
    @WrapOperation(method = "tryConnect", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private static BlockState trackwright$previewFromUnloadedStart(Level level, BlockPos pos,
            Operation<BlockState> original, @Local(argsOnly = true) ItemStack stack,
            @Local(name = "info") TrackPlacement.PlacementInfo info) {
        // The real read always runs first. The comparison is by reference: returning found itself
        // leaves guessed alone, while any other object sets it.
        BlockState found = original.call(level, pos);
        BlockState state = UnloadedStart.startState(level, pos, found, stack);
        if (state != found) {
            ((PlacementInfoExtension) info).trackwright$setGuessed(true);
        }
        return state;
    }

    /**
     * Lets {@code placeTracks} treat an unloaded selection start as track when it reads the block at an end.
     */
    @WrapOperation(method = "placeTracks", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;", ordinal = 0))
    private static BlockState trackwright$countUnloadedStartAsTrack(Level level, BlockPos pos,
            Operation<BlockState> original, @Local(name = "first") boolean firstEnd,
            @Local(name = "pos") BlockPos start, @Local(argsOnly = true, ordinal = 0) BlockState startState) {
        // Only the first getBlockState call in placeTracks is wrapped (ordinal 0). The real read
        // still happens before the substitute is chosen.
        return UnloadedStart.extentState(level, pos, original.call(level, pos), firstEnd, start, startState);
    }

    /**
     * Routes the call to {@code placeTracks} through the placement rules, which may bore or convert the path around it.
     */
    @WrapOperation(method = "tryConnect", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/trains/track/TrackPlacement;placeTracks(Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Z)Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;"))
    private static TrackPlacement.PlacementInfo trackwright$boreAndConvert(Level level, TrackPlacement.PlacementInfo info,
            BlockState state1, BlockState state2, BlockPos targetPos1, BlockPos targetPos2, boolean simulate,
            Operation<TrackPlacement.PlacementInfo> original, @Local(argsOnly = true) Player player,
            @Local(argsOnly = true) BlockPos pos2, @Local(name = "pos1") BlockPos pos1) {
        // The rules get tryConnect's pos1 and pos2, not the target positions. The original call is
        // deferred in a supplier with its arguments unchanged, so the rules decide whether and
        // when it runs.
        return PlacementRules.placeTracks(level, player, info, pos1, pos2, simulate,
                () -> original.call(level, info, state1, state2, targetPos1, targetPos2, simulate));
    }

    /**
     * Records each block {@code placeTracks} is about to overwrite, just before the write, so an undo can restore it. The
     * write itself is left unchanged.
     */
    @WrapOperation(method = "placeTracks", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
    private static boolean trackwright$recordTrackForUndo(Level level, BlockPos pos, BlockState state, int flags,
            Operation<Boolean> original) {
        // Recording must come before the write so the state captured is the one being replaced.
        // Swapping the two lines would record the new track instead.
        UndoRecorder.beforeWrite(level, pos);
        return original.call(level, pos, state, flags);
    }

    /**
     * Records the items charged from the player's stack via {@code copyWithCount} so an undo can account for them.
     */
    @WrapOperation(method = "tryConnect", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;copyWithCount(I)Lnet/minecraft/world/item/ItemStack;"))
    private static ItemStack trackwright$recordChargeForUndo(ItemStack slot, int remaining,
            Operation<ItemStack> original, @Local(argsOnly = true) Player player) {
        // The charge is recorded with the slot and count exactly as given, before the copy is
        // made.
        UndoRecorder.charged(player, slot, remaining);
        return original.call(slot, remaining);
    }

    /**
     * After the first write of {@code valid}, asks the placement rules for a refusal; if there is one, the placement is
     * marked invalid and returned with that message.
     */
    @Inject(method = "tryConnect", at = @At(value = "FIELD", target = "Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;valid:Z", opcode = Opcodes.PUTFIELD, ordinal = 0, shift = At.Shift.AFTER), cancellable = true)
    private static void trackwright$refuseOverlaps(CallbackInfoReturnable<TrackPlacement.PlacementInfo> cir,
            @Local(argsOnly = true) Player player, @Local(name = "level") Level level,
            @Local(name = "info") TrackPlacement.PlacementInfo info, @Local(name = "pos1") BlockPos pos1,
            @Local(name = "pos2") BlockPos pos2, @Local(name = "axis1") Vec3 axis1,
            @Local(name = "axis2") Vec3 axis2) {
        // Because this runs after the first write of valid, a refusal overrides it. Setting a
        // return value on this cancellable inject leaves tryConnect at once, skipping the rest.
        // Null means no refusal, and tryConnect carries on.
        String refusal = PlacementRules.refusal(level, player, info, pos1, pos2, axis1, axis2);
        if (refusal != null) {
            ((PlacementInfoExtension) info).trackwright$setValid(false);
            cir.setReturnValue(info.withMessage(refusal).tooJumbly());
        }
    }
}
