package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.graph.TrackEdge;

import dev.brilavex.trackwright.track.StraightConnections;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * In {@code control}, a track edge whose turn is a flat straight connection is not treated as a
 * turn.
 */
@Mixin(CarriageContraptionEntity.class)
public abstract class CarriageContraptionEntityMixin {
	@WrapOperation(method = "control", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/content/trains/graph/TrackEdge;isTurn()Z"))
	private boolean trackwright$straightIsNotATurn(TrackEdge edge, Operation<Boolean> original) {
		// isFlatStraight is only asked about edges Create already treats as turns. Non-turns stay
		// non-turns.
		return original.call(edge) && !StraightConnections.isFlatStraight(edge.getTurn());
	}
}
