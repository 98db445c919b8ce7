// Stand-in for Create Fly's BlockEntityBehaviour: a part of a smart block entity, found by its type.
package com.zurrtum.create.api.behaviour;

import com.zurrtum.create.foundation.blockEntity.SmartBlockEntity;
import com.zurrtum.create.foundation.blockEntity.behaviour.BehaviourType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public abstract BehaviourType<?> getType();

    public static <T> @Nullable T get(Level level, BlockPos pos, BehaviourType<T> type) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
    }
}
