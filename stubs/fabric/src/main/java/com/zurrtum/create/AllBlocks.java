// Stand-in for Create Fly's AllBlocks: the track blocks.
package com.zurrtum.create;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;
import com.zurrtum.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.zurrtum.create.content.contraptions.actors.seat.SeatMovementBehaviour;
import com.zurrtum.create.content.kinetics.base.DirectionalKineticBlock;
import com.zurrtum.create.content.kinetics.drill.DrillMovementBehaviour;
import com.zurrtum.create.content.trains.station.StationBlockEntity;
import com.zurrtum.create.content.trains.track.FakeTrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AllBlocks {
    public static final TrackBlock TRACK = new TrackBlock(Properties.of("create:track").strength(0.8f).noOcclusion());
    public static final FakeTrackBlock FAKE_TRACK = new FakeTrackBlock(Properties.of("create:fake_track").replaceable());
    /**
     * This stub's station is a plain Block that only makes a StationBlockEntity; in Create the
     * track station is its own StationBlock class.
     */
    public static final Block TRACK_STATION = new Block(Properties.of("create:track_station").strength(1.5f)) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new StationBlockEntity(pos, state);
        }
    };
    public static final DirectionalKineticBlock MECHANICAL_DRILL = actor(new DirectionalKineticBlock(Properties.of("create:mechanical_drill").strength(1.5f)), new DrillMovementBehaviour());
    public static final Block MECHANICAL_ROLLER = actor(new Block(Properties.of("create:mechanical_roller").strength(1.5f)), new RollerMovementBehaviour());
    public static final Block SEAT = actor(new Block(Properties.of("create:white_seat").strength(2f).noOcclusion()), new SeatMovementBehaviour());

    /// A block that acts on a moving contraption, with its movement behaviour.
    private static <T extends Block> T actor(T block, MovementBehaviour behaviour) {
        MovementBehaviour.REGISTRY.register(block, behaviour);
        return block;
    }
}
