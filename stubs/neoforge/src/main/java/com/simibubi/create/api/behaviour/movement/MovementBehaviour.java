// Stand-in for Create's MovementBehaviour: what an actor block does while its contraption moves, with the registry of
// behaviours by block.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public interface MovementBehaviour {
    Registry REGISTRY = new Registry();

    default void visitNewPosition(MovementContext context, BlockPos pos) {
    }

    default void tick(MovementContext context) {
    }

    default void cancelStall(MovementContext context) {
        context.stall = false;
    }

    /** The item Contraption Controls name this actor by, or null when they cannot turn it off. */
    default @Nullable ItemStack canBeDisabledVia(MovementContext context) {
        return new ItemStack(context.state.getBlock());
    }

    final class Registry {
        private final Map<Block, MovementBehaviour> behaviours = new HashMap<>();

        public @Nullable MovementBehaviour get(BlockState state) {
            return behaviours.get(state.getBlock());
        }

        public void register(Block block, MovementBehaviour behaviour) {
            behaviours.put(block, behaviour);
        }
    }
}
