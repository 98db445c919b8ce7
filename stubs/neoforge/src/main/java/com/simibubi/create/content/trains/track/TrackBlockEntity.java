// Stand-in for Create's TrackBlockEntity: the curves that start at a track post, by the position of their other end.
package com.simibubi.create.content.trains.track;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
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
    }

    public void removeConnection(BlockPos target) {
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
        for (Tag connection : tag.getList("Connections", Tag.TAG_COMPOUND))
            addConnection(new BezierConnection((CompoundTag) connection));
    }
}
