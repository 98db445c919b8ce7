/*
 * Attaches to Create's block breaking movement behaviour at four points so DrillFace and
 * TrainActors take part in each move. After each visit to a new position and after each tick,
 * DrillFace is handed the behaviour and the movement context. When a stall is cancelled, DrillFace
 * clears its state from the context's data before the original cancel runs. Every canBreak call in
 * visitNewPosition and tickBreaker first gets Create's own answer, then TrainActors gets that
 * answer to return the final decision.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;
import com.zurrtum.create.content.kinetics.base.BlockBreakingMovementBehaviour;

import dev.brilavex.trackwright.actors.DrillFace;
import dev.brilavex.trackwright.actors.TrainActors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Create's block breaking movement behaviour to drive {@link DrillFace} and to let
 * {@link TrainActors} decide what a train's breaker may break.
 */
@Mixin(BlockBreakingMovementBehaviour.class)
public abstract class BlockBreakingMovementBehaviourMixin {
	/**
	 * Injected at RETURN, so DrillFace runs only after the original visit logic, including its
	 * canBreak decision, has finished.
	 */
	@Inject(method = "visitNewPosition", at = @At("RETURN"))
	private void trackwright$queueDrillFace(MovementContext context, BlockPos pos, CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not a subtype of the target
		// at compile time; at runtime this is the behaviour instance.
		DrillFace.afterVisit((BlockBreakingMovementBehaviour) (Object) this, context, pos);
	}

	@Inject(method = "tick", at = @At("RETURN"))
	private void trackwright$breakDrillFace(MovementContext context, CallbackInfo ci) {
		DrillFace.afterTick((BlockBreakingMovementBehaviour) (Object) this, context);
	}

	// a cancelled stall clears the drill face state
	@Inject(method = "cancelStall", at = @At("HEAD"))
	private void trackwright$dropDrillFace(MovementContext context, CallbackInfo ci) {
		// Runs at HEAD, so the drill face state in context.data is gone before the original stall
		// cancel runs.
		DrillFace.reset(context.data);
	}

	// Both canBreak calls (visitNewPosition and tickBreaker) pass through TrainActors.
	@WrapOperation(method = { "visitNewPosition", "tickBreaker" }, at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/content/kinetics/base/BlockBreakingMovementBehaviour;canBreak(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"), require = 2, allow = 2)
	private boolean trackwright$trainBreaks(
			BlockBreakingMovementBehaviour self, Level level, BlockPos pos, BlockState state, Operation<Boolean> original,
			@Local(argsOnly = true) MovementContext context) {
		// Mixin fails to apply unless exactly two canBreak calls are wrapped, because require and
		// allow are both 2.
		return TrainActors.canBreak(self, context, level, pos, state, original.call(self, level, pos, state));
	}
}
