// Stand-in for Minecraft's BlockPlaceContext: where a block used on another would go, the clicked block itself when it
// is replaceable, else the block beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.hitResult);
    }

    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = hitResult.getBlockPos();
        return getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(hitResult.getDirection());
    }
}
