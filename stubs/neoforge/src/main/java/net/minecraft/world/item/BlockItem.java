// Stand-in for Minecraft's BlockItem: the item of a block; using it places the block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block against the clicked face when that cell can take it. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !context.getLevel().getBlockState(place.getClickedPos()).canBeReplaced())
            return InteractionResult.FAIL;
        context.getLevel().setBlock(place.getClickedPos(), state, Block.UPDATE_ALL);
        if (context.getPlayer() == null || !context.getPlayer().isCreative())
            context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
