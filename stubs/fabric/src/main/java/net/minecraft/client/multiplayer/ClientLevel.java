// Stand-in for Minecraft's ClientLevel: the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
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

    /// A chunk the client has not loaded reads as air.
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isLoaded(pos) ? super.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }
}
