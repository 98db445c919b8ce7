/*
 * Threads the mod's placement rules through Create's track connection code, passing results
 * between hooks as flags set on PlacementInfo through the PlacementInfoExtension cast. In
 * tryConnect, the length limit is replaced and a flat straight may be marked as bored or bridged.
 * A replaced start state marks the preview as guessed, and a refusal from PlacementRules can end
 * the attempt early. placeTracks is run through PlacementRules, and the item copy made for
 * charging is reported to UndoRecorder. Inside placeTracks, the first block state read can be
 * swapped by UnloadedStart, and each setBlock is snapshotted for undo.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;
import com.zurrtum.create.content.trains.track.TrackPlacement;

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

@Mixin(TrackPlacement.class)
public abstract class TrackPlacementMixin {
	// The configured maximum connection length, as adjusted by ConnectionLength.
	@ModifyExpressionValue(
			method = "tryConnect",
			at = @At(
					value = "INVOKE",
					target = "Lcom/zurrtum/create/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"
			)
	)
	private static Object trackwright$longerConnections(
		Object maxLength, @Local(
			argsOnly = true
		) Level level
	) {
		// With no ordinal, this applies to every ConfigInt.get call in tryConnect. The boxed value
		// goes to ConnectionLength together with the level.
		return ConnectionLength.forPlacement(maxLength, level);
	}

	// For a flat straight connection, decide whether it is bored through or
	// bridged over what blocks it.
	@ModifyExpressionValue(
			method = "tryConnect",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/util/Mth;equal(DD)Z",
					ordinal = 4
			)
	)
	private static boolean trackwright$bridgeBlockedStraight(
			boolean keep, @Local(name = "level") Level level,
			@Local(name = "info") TrackPlacement.PlacementInfo info, @Local(argsOnly = true) Player player,
			@Local(argsOnly = true) BlockState targetState1, @Local(name = "pos1") BlockPos pos1,
			@Local(name = "axis1") Vec3 axis1, @Local(name = "axis2") Vec3 axis2,
			@Local(name = "skipCurve") LocalBooleanRef skipCurve
	) {
		// The result is inspected only when the fifth Mth.equal call in tryConnect is true and
		// skipCurve is set. The method always returns keep unchanged and works only through side
		// effects on info and skipCurve.
		if (!keep || !skipCurve.get())
			return keep;

		PlacementRules.Straight straight = PlacementRules.decideStraight(
				level, player, pos1, targetState1, axis1, axis2, info.end1Extent
		);
		PlacementInfoExtension extension = (PlacementInfoExtension) info;
		// Access is stored on every inspected straight, even one that ends up neither bored nor
		// bridged.
		extension.trackwright$setBoreAccess(straight.access());
		if (straight.unseen())
			extension.trackwright$setGuessed(true);
		// A bore takes precedence, so a straight with a bore is never bridged, even if bridge() is
		// also true.
		if (straight.bore() != null) {
			extension.trackwright$setBore(straight.bore());
			if (straight.bore().guessed())
				extension.trackwright$setGuessed(true);
		} else if (straight.bridge()) {
			// The blocked cells are only kept on the client.
			info.end1Extent = 0;
			info.end2Extent = 0;
			// Clearing skipCurve writes through the LocalBooleanRef into tryConnect's own local,
			// so code later in tryConnect sees the new value.
			skipCurve.set(false);
			extension.trackwright$setBridged(true);
			if (level.isClientSide())
				extension.trackwright$setBridgedCells(straight.blocked());
		}

		return keep;
	}

	// A start that UnloadedStart replaces marks the placement as guessed.
	@WrapOperation(
			method = "tryConnect",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"
			)
	)
	private static BlockState trackwright$previewFromUnloadedStart(
		Level level, BlockPos pos, Operation<BlockState> original,
		@Local(argsOnly = true) ItemStack item, @Local(name = "info") TrackPlacement.PlacementInfo info
	) {
		// This wraps every getBlockState call in tryConnect. Replacement is detected by identity:
		// only a different instance from UnloadedStart sets guessed, and guessed is never reset
		// here.
		BlockState state = original.call(level, pos);
		BlockState imagined = UnloadedStart.startState(level, pos, state, item);
		if (imagined != state)
			((PlacementInfoExtension) info).trackwright$setGuessed(true);
		return imagined;
	}

	@WrapOperation(
			method = "placeTracks",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;",
					ordinal = 0
			)
	)
	private static BlockState trackwright$countUnloadedStartAsTrack(
		Level level, BlockPos end, Operation<BlockState> original,
		@Local(name = "first") boolean first, @Local(name = "pos") BlockPos piecePos,
		@Local(argsOnly = true, ordinal = 0) BlockState pieceState
	) {
		// Only the first getBlockState in placeTracks is wrapped. The first flag, the piece
		// position and the first BlockState argument come from placeTracks' own locals, so
		// UnloadedStart can decide what the end should count as.
		return UnloadedStart.extentState(level, end, original.call(level, end), first, piecePos, pieceState);
	}

	@WrapOperation(
			method = "tryConnect",
			at = @At(
					value = "INVOKE",
					target = "Lcom/zurrtum/create/content/trains/track/TrackPlacement;placeTracks(Lnet/minecraft/world/level/Level;Lcom/zurrtum/create/content/trains/track/TrackPlacement$PlacementInfo;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Z)Lcom/zurrtum/create/content/trains/track/TrackPlacement$PlacementInfo;"
			)
	)
	private static TrackPlacement.PlacementInfo trackwright$boreAndConvert(
			Level level, TrackPlacement.PlacementInfo info, BlockState pieceState1, BlockState pieceState2,
			BlockPos targetPos1, BlockPos targetPos2, boolean forceOverwrite,
			Operation<TrackPlacement.PlacementInfo> original,
			@Local(argsOnly = true) Player player, @Local(argsOnly = true) BlockPos expectedPos,
			@Local(name = "pos1") BlockPos placedPos
	) {
		// The original placeTracks runs only when PlacementRules.placeTracks calls the supplier.
		// expectedPos is tryConnect's position argument, while placedPos is its pos1 local.
		return PlacementRules.placeTracks(
				level, player, info, placedPos, expectedPos, forceOverwrite,
				() -> original.call(level, info, pieceState1, pieceState2, targetPos1, targetPos2, forceOverwrite)
		);
	}

	@WrapOperation(
			method = "placeTracks",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z")
	)
	private static boolean trackwright$recordTrackForUndo(
			Level level, BlockPos pos, BlockState state, int flags, Operation<Boolean> original
	) {
		// As with the fake-track hook, the snapshot is taken before the write, and this applies to
		// every setBlock in placeTracks.
		UndoRecorder.beforeWrite(level, pos);
		return original.call(level, pos, state, flags);
	}

	@WrapOperation(
			method = "tryConnect",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/item/ItemStack;copyWithCount(I)Lnet/minecraft/world/item/ItemStack;"
			)
	)
	private static ItemStack trackwright$recordChargeForUndo(
			ItemStack stack, int count, Operation<ItemStack> original, @Local(argsOnly = true) Player player
	) {
		// The charge is reported before the copy is made, with the stack and count exactly as
		// tryConnect passes them. The copy itself is returned unaltered.
		UndoRecorder.charged(player, stack, count);
		return original.call(stack, count);
	}

	// After the first write of info.valid, a refusal from PlacementRules ends
	// the connection attempt with that message.
	@Inject(
			method = "tryConnect",
			at = @At(
					value = "FIELD",
					ordinal = 0,
					opcode = Opcodes.PUTFIELD,
					target = "Lcom/zurrtum/create/content/trains/track/TrackPlacement$PlacementInfo;valid:Z",
					shift = At.Shift.AFTER
			),
			cancellable = true
	)
	private static void trackwright$refuseOverlaps(
			CallbackInfoReturnable<TrackPlacement.PlacementInfo> cir, @Local(argsOnly = true) Player player,
			@Local(name = "level") Level level, @Local(name = "info") TrackPlacement.PlacementInfo info,
			@Local(name = "pos1") BlockPos pos1, @Local(name = "pos2") BlockPos pos2,
			@Local(name = "axis1") Vec3 axis1, @Local(name = "axis2") Vec3 axis2
	) {
		// Runs right after the first assignment to info.valid, so PlacementRules sees pos1, pos2
		// and both axes as tryConnect holds them at that point. A null message means no objection,
		// and tryConnect continues.
		String message = PlacementRules.refusal(level, player, info, pos1, pos2, axis1, axis2);
		if (message != null) {
			// This overwrites the value tryConnect just stored. setReturnValue cancels the rest of
			// tryConnect and returns the info with the message and tooJumbly applied.
			info.valid = false;
			cir.setReturnValue(info.withMessage(message).tooJumbly());
		}
	}
}
