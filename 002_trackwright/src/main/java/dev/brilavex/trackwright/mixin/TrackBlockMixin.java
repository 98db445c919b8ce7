/*
 * Passes each state that a track block returns from getStateForPlacement through
 * PlacementRules.guardSinglePlacement, which also receives the placement context.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.content.trains.track.TrackBlock;

import dev.brilavex.trackwright.track.PlacementRules;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Single track placements pass through PlacementRules before they are used.
@Mixin(TrackBlock.class)
public abstract class TrackBlockMixin {
	@ModifyReturnValue(
		method = "getStateForPlacement", at = @At(
		"RETURN"
	)
	)
	private BlockState trackwright$keepClearOfStraights(
		BlockState state,
		@Local(
			argsOnly = true
		) BlockPlaceContext context
	) {
		// Whatever the guard returns, which may be a different state, becomes the method's result.
		// The context gives the guard the level, the clicked position and the player.
		return PlacementRules.guardSinglePlacement(state, context);
	}
}
