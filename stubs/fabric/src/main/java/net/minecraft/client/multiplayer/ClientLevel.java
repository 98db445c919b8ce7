// Stand-in for Minecraft's ClientLevel: the client's copy of a level. The client drops the chunks that leave its view
// and receives them again; the block entities in them unload and load with them.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(Level.OVERWORLD);
    }

    public boolean isClientSide() {
        return true;
    }

    public void setChunkLoaded(int x, int z, boolean loaded) {
        if (loaded ? !unloadedChunks.remove(ChunkPos.pack(x, z)) : !unloadedChunks.add(ChunkPos.pack(x, z)))
            return;
        blockEntities.forEach((pos, blockEntity) -> {
            if (SectionPos.blockToSectionCoord(pos.getX()) != x || SectionPos.blockToSectionCoord(pos.getZ()) != z)
                return;
            if (loaded)
                ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(blockEntity, this);
            else
                ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(blockEntity, this);
        });
    }

    /// A chunk the client has not loaded reads as air.
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isLoaded(pos) ? super.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }
}
