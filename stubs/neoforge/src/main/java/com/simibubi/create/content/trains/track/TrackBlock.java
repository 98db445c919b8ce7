// Stand-in for Create's TrackBlock: a track block of one shape; a post where curves start has a block entity.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackBlock extends Block implements ITrackBlock, EntityBlock {
    public static final Property<TrackShape> SHAPE = new Property<>("shape");
    public static final Property<Boolean> HAS_BE = new Property<>("turn");

    public TrackBlock() {
        super(0.8F, false, false, false);
        addProperty(SHAPE, TrackShape.ZO);
        addProperty(HAS_BE, false);
    }

    /** Runs along the axis the placing player looks along more. */
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only the two flat straight shapes come out here; Create's track also picks diagonals and
        // slopes and joins nearby track.
        Player player = context.getPlayer();
        Vec3 look = player == null ? new Vec3(0, 0, 1) : player.getLookAngle();
        return defaultBlockState().setValue(SHAPE, Math.abs(look.x) > Math.abs(look.z) ? TrackShape.XO : TrackShape.ZO);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HAS_BE) ? new TrackBlockEntity(pos, state) : null;
    }
}
