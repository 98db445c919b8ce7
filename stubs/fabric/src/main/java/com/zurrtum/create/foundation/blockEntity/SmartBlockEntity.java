// Stand-in for Create Fly's SmartBlockEntity: a block entity made of behaviours.
package com.zurrtum.create.foundation.blockEntity;

import com.zurrtum.create.api.behaviour.BlockEntityBehaviour;
import com.zurrtum.create.foundation.blockEntity.behaviour.BehaviourType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new HashMap<>();

    public SmartBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    protected <T extends BlockEntityBehaviour> T addBehaviour(T behaviour) {
        behaviours.put(behaviour.getType(), behaviour);
        return behaviour;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }
}
