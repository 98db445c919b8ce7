package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import dev.brilavex.trackwright.track.PassengerProtection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passengers that {@link PassengerProtection} protects keep their seats. Cleared at the {@code solid}
 * computation ({@code -> trackwright$keepTrainPassengersSeated}) so every use of it follows the exemption.
 */
@Mixin(SeatMovementBehaviour.class)
public abstract class SeatMovementBehaviourMixin {
    /**
     * Hooks the STORE of solid, so every later read of it in visitNewPosition sees the changed
     * value.
     */
    @ModifyVariable(method = "visitNewPosition", at = @At("STORE"), name = "solid")
    private boolean trackwright$keepTrainPassengersSeated(
            final boolean solid, @Local(argsOnly = true) final MovementContext context) {
        // A protected passenger gets false. When solid is already false, keepsSeat is not called
        // at all.
        return solid && !PassengerProtection.keepsSeat(context);
    }
}
