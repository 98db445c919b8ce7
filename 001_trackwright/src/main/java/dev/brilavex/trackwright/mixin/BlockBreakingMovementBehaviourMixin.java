package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;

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
 * Hooks Create's block-breaking actors so that trains can clear a drill face and have their own say
 * on which blocks may be broken.
 *
 * @see dev.brilavex.trackwright.actors.DrillFace
 */
@Mixin(BlockBreakingMovementBehaviour.class)
public abstract class BlockBreakingMovementBehaviourMixin {
    /** Queue the drill face once the new position has been visited. */
    @Inject(method = "visitNewPosition", at = @At("RETURN"))
    private void trackwright$queueDrillFace(final MovementContext context, final BlockPos pos,
            final CallbackInfo ci) {
        // Runs at RETURN, so Create has finished handling the new position before the drill face
        // is queued for it.
        DrillFace.afterVisit((BlockBreakingMovementBehaviour) (Object) this, context, pos);
    }

    /** Work on the queued drill face after each tick. */
    @Inject(method = "tick", at = @At("RETURN"))
    private void trackwright$breakDrillFace(final MovementContext context, final CallbackInfo ci) {
        // Runs at RETURN, so the queued face is worked only after Create's own breaker tick for
        // this context has run.
        DrillFace.afterTick((BlockBreakingMovementBehaviour) (Object) this, context);
    }

    /** Drop the queued drill face when a stall is cancelled. */
    @Inject(method = "cancelStall", at = @At("HEAD"))
    private void trackwright$dropDrillFace(final MovementContext context, final CallbackInfo ci) {
        // Runs at HEAD, so the queued face is cleared from the context data before Create's own
        // stall cancelling runs.
        DrillFace.reset(context.data);
    }

    /** Let train actors decide on top of Create's breakability check. */
    @WrapOperation(
            method = {"visitNewPosition", "tickBreaker"},
            at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/kinetics/base/"
                    + "BlockBreakingMovementBehaviour;canBreak(Lnet/minecraft/world/level/Level;"
                    + "Lnet/minecraft/core/BlockPos;"
                    + "Lnet/minecraft/world/level/block/state/BlockState;)Z"),
            require = 2, allow = 2)
    private boolean trackwright$trainBreaks(
            final BlockBreakingMovementBehaviour behaviour, final Level level, final BlockPos pos,
            final BlockState state, final Operation<Boolean> original,
            @Local(argsOnly = true) final MovementContext context) {
        // Create's check always runs first and its result is passed in, so TrainActors can both
        // allow and refuse. With require and allow both 2, loading fails unless exactly two
        // canBreak calls match across both methods.
        return TrainActors.canBreak(behaviour, context, level, pos, state, original.call(behaviour, level, pos, state));
    }
}
