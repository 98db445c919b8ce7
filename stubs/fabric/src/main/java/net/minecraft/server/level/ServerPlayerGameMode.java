// Stand-in for Minecraft's ServerPlayerGameMode: breaking a block as the player, with Fabric's
// PlayerBlockBreakEvents.BEFORE asked first; the block drops its item and the main-hand tool wears.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return player.gameType;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Fabric also fires CANCELED when BEFORE refuses and AFTER once the block breaks, but this
        // stub fires neither.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0 || player.blockActionRestricted(level, pos, player.gameType)
            || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, level.getBlockEntity(pos)))
            return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (player.isCreative())
            return true;
        ItemStack tool = player.getMainHandItem();
        if (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state))
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock())));
        Tool rules = tool.get(DataComponents.TOOL);
        if (rules != null && tool.isDamageableItem()) {
            tool.setDamageValue(tool.getDamageValue() + rules.damagePerBlock());
            if (tool.getDamageValue() >= tool.getMaxDamage())
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        return true;
    }
}
