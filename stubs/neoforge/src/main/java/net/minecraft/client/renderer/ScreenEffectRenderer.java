// Stand-in for Minecraft's ScreenEffectRenderer (with NeoForge's overlay event): the overlays a frame draws over the
// view. With the player's eyes inside a solid block, that block's overlay is drawn unless a listener cancels NeoForge's
// event; the block drawn by the last frame is kept.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class ScreenEffectRenderer {
    public static @Nullable BlockState drawn;

    public static void renderScreenEffect(Minecraft minecraft) {
        Player player = minecraft.player;
        BlockPos eyes = BlockPos.containing(player.getEyePosition());
        BlockState state = player.level().getBlockState(eyes);
        drawn = state.isSolidRender(player.level(), eyes)
            && !NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(player, RenderBlockScreenEffectEvent.OverlayType.BLOCK)).isCanceled() ? state : null;
    }
}
