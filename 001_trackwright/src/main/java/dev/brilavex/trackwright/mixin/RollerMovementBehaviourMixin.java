package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import dev.brilavex.trackwright.actors.TrainActors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Create's roller for trains: breaking goes through {@link TrainActors}, air paving can be
 * skipped, and filling can leave fluids in place.
 */
@Mixin(RollerMovementBehaviour.class)
public abstract class RollerMovementBehaviourMixin {
    @Shadow
    protected abstract BlockState getStateToPaveWith(MovementContext context);

    /** Same decision as for drills: TrainActors.canBreak gets the original answer and the context. */
    @WrapOperation(method = "testBreakerTarget", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/"
            + "contraptions/actors/roller/RollerMovementBehaviour;canBreak(Lnet/minecraft/world/level/Level;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean trackwright$trainRollerBreaks(
            final RollerMovementBehaviour self, final Level level, final BlockPos pos, final BlockState state,
            final Operation<Boolean> original, @Local(argsOnly = true) final MovementContext context) {
        return TrainActors.canBreak(self, context, level, pos, state, original.call(self, level, pos, state));
    }

    /** A pave that would lay air is skipped. */
    @Inject(method = "triggerPaver", at = @At("HEAD"), cancellable = true)
    private void trackwright$noAirPaving(final MovementContext context, final BlockPos pos, final CallbackInfo ci) {
        if (TrainActors.skipsTunnelPaving(context) && getStateToPaveWith(context).isAir())
            ci.cancel();
    }

    /** Positions where TrainActors leaves the fluid are treated as not loaded, so they are not filled. */
    @WrapOperation(method = "tryFill", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;isLoaded(Lnet/minecraft/core/BlockPos;)Z"))
    private boolean trackwright$leaveFluids(
            final Level level, final BlockPos pos, final Operation<Boolean> original,
            @Local(argsOnly = true) final MovementContext context, @Local(argsOnly = true) final BlockState toPlace) {
        return original.call(level, pos) && !TrainActors.leavesFluid(context, level, pos, toPlace);
    }
}
