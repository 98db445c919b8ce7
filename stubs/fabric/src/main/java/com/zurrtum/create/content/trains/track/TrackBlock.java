// Stand-in for Create Fly's TrackBlock: a track with its shape; HAS_BE marks a track that keeps curves in a
// TrackBlockEntity. Placed along the axis the player faces.
package com.zurrtum.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.Nullable;

public class TrackBlock extends Block implements ITrackBlock {
    public static final Property<TrackShape> SHAPE = new Property<>("shape");
    public static final Property<Boolean> HAS_BE = new Property<>("turn");

    public TrackBlock(Properties properties) {
        super(properties.property(SHAPE, TrackShape.ZO).property(HAS_BE, false));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        boolean alongX = context.getPlayer() != null && context.getPlayer().getDirection().getAxis() == Direction.Axis.X;
        return defaultBlockState().setValue(SHAPE, alongX ? TrackShape.XO : TrackShape.ZO);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HAS_BE) ? new TrackBlockEntity(pos, state) : null;
    }
}
