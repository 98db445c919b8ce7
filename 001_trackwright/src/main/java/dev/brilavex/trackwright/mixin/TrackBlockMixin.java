/*
 * Hooks TrackBlock.getStateForPlacement so that the state it returns is passed, with its
 * BlockPlaceContext, to PlacementRules.guardSinglePlacement. The guard's result becomes the state
 * that is placed.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.track.TrackBlock;

import dev.brilavex.trackwright.track.PlacementRules;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the state of a single track placement through the placement guard.
 * @see PlacementRules
 */
@Mixin(TrackBlock.class)
public abstract class TrackBlockMixin {
    /**
     * argsOnly picks the method's own BlockPlaceContext parameter, which gives the guard the
     * player, position and item of this placement.
     */
    @ModifyReturnValue(method = "getStateForPlacement", at = @At("RETURN"))
    private BlockState trackwright$keepClearOfStraights(
            final BlockState state, @Local(argsOnly = true) final BlockPlaceContext context) {
        return PlacementRules.guardSinglePlacement(state, context);
    }
}
