// Stand-in for Create's TrackBlockEntity: the curves that start at a track post, by the position of their other end.
// On the server a new primary curve fills the free cells it passes with fake track.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllBlocks;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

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
        if (connection.isPrimary() && level != null && !level.isClientSide())
            manageFakeTracksAlong(connection, false);
    }

    /**
     * The remove flag is ignored, so this only ever places fake track; Create's version clears it
     * when the flag is set.
     */
    public void manageFakeTracksAlong(BezierConnection connection, boolean remove) {
        Map<Pair<Integer, Integer>, Double> columns = connection.rasterise();
        BlockPos origin = connection.bePositions.getFirst();
        for (Map.Entry<Pair<Integer, Integer>, Double> column : columns.entrySet()) {
            BlockPos pos = origin.offset(column.getKey().getFirst(), Mth.floor(column.getValue()) + 1, column.getKey().getSecond());
            BlockState present = level.getBlockState(pos);
            if (present.canBeReplaced() && !AllBlocks.FAKE_TRACK.has(present))
                level.setBlock(pos, AllBlocks.FAKE_TRACK.get().defaultBlockState(), 3);
        }
    }

    public void removeConnection(BlockPos target) {
        // Only drops the entry here; Create's version also clears the curve's fake track and ends
        // the block entity when no curves remain.
        connections.remove(target);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, RegistryAccess registries) {
        ListTag list = new ListTag();
        connections.values().forEach(connection -> list.add(connection.write()));
        tag.put("Connections", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, RegistryAccess registries) {
        connections.clear();
        for (Tag connection : tag.getList("Connections", Tag.TAG_COMPOUND)) {
            BezierConnection read = new BezierConnection((CompoundTag) connection);
            connections.put(read.getKey(), read);
        }
    }
}
