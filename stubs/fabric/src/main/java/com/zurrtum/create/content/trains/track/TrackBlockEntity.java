// Stand-in for Create Fly's TrackBlockEntity: the curves that start at a track, by far end. Fake tracks are kept
// along each curve; a track whose last curve is removed no longer keeps a block entity.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.catnip.data.Pair;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public class TrackBlockEntity extends BlockEntity {
    private final Map<BlockPos, BezierConnection> connections = new HashMap<>();

    public TrackBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Map<BlockPos, BezierConnection> getConnections() {
        return connections;
    }

    public void addConnection(BezierConnection connection) {
        connections.put(connection.getKey(), connection);
        manageFakeTracksAlong(connection, false);
        setChanged();
    }

    public void removeConnection(BlockPos target) {
        BezierConnection removed = connections.remove(target);
        if (removed != null)
            manageFakeTracksAlong(removed, true);
        if (connections.isEmpty() && level != null && getBlockState().getValue(TrackBlock.HAS_BE))
            level.setBlock(worldPosition, getBlockState().setValue(TrackBlock.HAS_BE, false), 3);
        setChanged();
    }

    public void manageFakeTracksAlong(BezierConnection connection, boolean remove) {
        Map<Pair<Integer, Integer>, Double> columns = connection.rasterise();
        BlockPos origin = connection.bePositions.getFirst();
        for (Map.Entry<Pair<Integer, Integer>, Double> column : columns.entrySet()) {
            BlockPos pos = origin.offset(column.getKey().getFirst(), Mth.floor(column.getValue()) + 1, column.getKey().getSecond());
            BlockState present = level.getBlockState(pos);
            boolean fake = present.getBlock() instanceof FakeTrackBlock;
            if (remove ? !fake : fake || !present.canBeReplaced())
                continue;
            level.setBlock(pos, (remove ? Blocks.AIR : AllBlocks.FAKE_TRACK).defaultBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        ListTag list = new ListTag();
        connections.values().forEach(connection -> list.add(connection.write()));
        tag.put("Connections", list);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        connections.clear();
        // This stub reads curves only from a TagValueInput, so any other input leaves the block
        // entity with no curves, unlike Create, which reads them from the input it is given.
        if (input instanceof TagValueInput saved)
            for (Tag tag : saved.tag().getListOrEmpty("Connections"))
                if (tag instanceof CompoundTag compound) {
                    BezierConnection connection = new BezierConnection(compound);
                    connections.put(connection.getKey(), connection);
                }
    }
}
