/*
 * Makes the seat movement check treat a seat as unblocked whenever PassengerProtection keeps its
 * passenger seated. The value is changed as the local "solid" is stored, so Create's later code
 * reads the adjusted value.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.content.contraptions.actors.seat.SeatMovementBehaviour;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;

import dev.brilavex.trackwright.track.PassengerProtection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// A seat only counts as blocked when PassengerProtection does not keep its
// passenger seated.
@Mixin(SeatMovementBehaviour.class)
public abstract class SeatMovementBehaviourMixin {
	/**
	 * Runs at each store into the local "solid" in visitNewPosition, and the value returned here
	 * is what actually gets stored.
	 */
	@ModifyVariable(
		method = "visitNewPosition", at = @At(
		value = "STORE"
	), name = "solid"
	)
	private boolean trackwright$keepTrainPassengersSeated(
		boolean solid,
		@Local(
			argsOnly = true
		) MovementContext context
	) {
		// A false "solid" stays false without consulting PassengerProtection, so only a true one
		// can be turned false.
		return solid && !PassengerProtection.keepsSeat(context);
	}
}
