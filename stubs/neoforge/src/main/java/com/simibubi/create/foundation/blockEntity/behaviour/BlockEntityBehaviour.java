// Stand-in for Create's BlockEntityBehaviour: a part of a smart block entity, found by its type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntityBehaviour {
    public abstract BehaviourType<?> getType();

    public static <T extends BlockEntityBehaviour> @Nullable T get(BlockGetter level, BlockPos pos, BehaviourType<T> type) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
    }
}
