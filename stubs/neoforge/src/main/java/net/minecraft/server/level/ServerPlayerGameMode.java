// Stand-in for Minecraft's ServerPlayerGameMode (with NeoForge's break event): a player's game mode, and breaking and
// using blocks as that player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    /** Breaks the block unless the break event is cancelled; outside creative it drops its item and wears the tool. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled())
            return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (isCreative())
            return true;
        ItemStack tool = player.getMainHandItem();
        boolean correct = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        // Drops one item of the block itself here, where Minecraft rolls the block's loot table
        // (stone gives cobblestone).
        if (correct && state.getBlock().asItem() != Items.AIR)
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock())));
        Tool rules = tool.get(DataComponents.TOOL);
        if (rules != null && tool.isDamageableItem() && state.getDestroySpeed(level, pos) != 0) {
            // Damage is added directly here; Minecraft's hurtAndBreak also lets Unbreaking skip
            // it.
            tool.set(DataComponents.DAMAGE, tool.getDamageValue() + rules.damagePerBlock());
            if (tool.getDamageValue() >= tool.getMaxDamage())
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        return true;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        // Only the item's useOn runs here; Minecraft first lets the block itself handle the use.
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}
