// Stand-in for Minecraft's BlockItem: the item of a block; using it places the block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(BuiltInRegistries.BLOCK.getKey(block), 0);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /// Places the block against the clicked face when that cell can take it.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockPos pos = place.getClickedPos();
        BlockState state = block.getStateForPlacement(place);
        // Only a null state or a cell that cannot be replaced stops placement; Minecraft also
        // checks for entities in the way and plays the place sound.
        if (state == null || !context.getLevel().getBlockState(pos).canBeReplaced())
            return InteractionResult.FAIL;
        context.getLevel().setBlock(pos, state, 3);
        if (context.getPlayer() == null || !context.getPlayer().isCreative())
            context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected @Nullable BlockState getPlacementState(BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }
}
