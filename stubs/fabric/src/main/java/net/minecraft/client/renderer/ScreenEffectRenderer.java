// Stand-in for Minecraft 26.1's ScreenEffectRenderer: the in-wall overlay, shown when the player's eyes are
// inside a solid block.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class ScreenEffectRenderer {
    private static @Nullable BlockState getViewBlockingState(Player player) {
        BlockState state = player.level().getBlockState(BlockPos.containing(player.getEyePosition()));
        return state.isSolidRender() ? state : null;
    }

    /// Draws the in-wall overlay for the player; returns the block drawn over the view, or null when none is.
    public static @Nullable BlockState renderScreenEffect(Player player) {
        return getViewBlockingState(player);
    }
}
