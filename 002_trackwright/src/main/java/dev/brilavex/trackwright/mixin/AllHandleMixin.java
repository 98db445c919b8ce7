package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.AllHandle;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackDestroyPacket;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackSelectionPacket;
import com.zurrtum.create.infrastructure.packet.c2s.ScheduleEditPacket;

import dev.brilavex.trackwright.schedule.ActorSteps;
import dev.brilavex.trackwright.track.ConnectionLength;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hooks into Create's serverbound packet handlers: widens the reach for curved track packets on
 * long curves and lets schedule edits be refused.
 */
@Mixin(AllHandle.class)
public abstract class AllHandleMixin {
	// Destroying a long curve: the allowed distance grows with the curve's length.
	@WrapOperation(method = "onCurvedTrackDestroy", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/AllHandle;onBlockEntityConfiguration(Lnet/minecraft/server/network/ServerGamePacketListenerImpl;Lnet/minecraft/core/BlockPos;ILjava/util/function/Predicate;)V"))
	private static void trackwright$reachAlongDestroyedCurve(
			ServerGamePacketListenerImpl player, BlockPos pos, int distance, Predicate<BlockEntity> predicate, Operation<Void> original,
			@Local(argsOnly = true) CurvedTrackDestroyPacket packet) {
		// The curve length is measured from pos to the packet's target position.
		trackwright$withCurveReach(player, pos, packet.targetPos(), distance, predicate, original);
	}

	// Selecting a point on a long curve: same widening as for destroying.
	@WrapOperation(method = "onCurvedTrackSelection", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/AllHandle;onBlockEntityConfiguration(Lnet/minecraft/server/network/ServerGamePacketListenerImpl;Lnet/minecraft/core/BlockPos;ILjava/util/function/Predicate;)V"))
	private static void trackwright$reachAlongSelectedCurve(
			ServerGamePacketListenerImpl player, BlockPos pos, int distance, Predicate<BlockEntity> predicate, Operation<Void> original,
			@Local(argsOnly = true) CurvedTrackSelectionPacket packet) {
		trackwright$withCurveReach(player, pos, packet.targetPos(), distance, predicate, original);
	}

	// Schedule edits are dropped when ActorSteps refuses them for this player.
	@WrapMethod(method = "onScheduleEdit")
	private static void trackwright$keepActorSteps(
			ServerGamePacketListenerImpl listener, ScheduleEditPacket packet, Operation<Void> original) {
		// A refused edit is dropped without running Create's handler.
		if (!ActorSteps.refuseEdit(listener.player))
			original.call(listener, packet);
	}

	/**
	 * Calls the original handler with the distance raised to the curve's length plus 16 when that
	 * exceeds the given distance; otherwise it runs unchanged. The raised reach is also published
	 * through {@link ConnectionLength} for the duration of the call.
	 */
	@Unique
	private static void trackwright$withCurveReach(
			ServerGamePacketListenerImpl player, BlockPos pos, BlockPos target,
			int distance, Predicate<BlockEntity> predicate, Operation<Void> original) {
		int reach = ConnectionLength.curveLength(player.player.level(), pos, target);
		// The distance is only ever raised, never lowered. When the curve plus the margin fits
		// within the given distance, the handler runs unchanged.
		if (reach + ConnectionLength.CURVE_REACH_MARGIN <= distance) {
			original.call(player, pos, distance, predicate);
			return;
		}
		// The previous reach is restored in finally, so nested calls get the outer reach back and
		// an exception never leaves the reach active.
		Integer previous = ConnectionLength.enterCurveReach(reach);
		try {
			// Example: with a distance of 64 and a curve length of 80, the handler is called with
			// 80 plus the margin. Config reads during this call go through ConnectionLength.
			original.call(player, pos, reach + ConnectionLength.CURVE_REACH_MARGIN, predicate);
		} finally {
			ConnectionLength.exitCurveReach(previous);
		}
	}
}
