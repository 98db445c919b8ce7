// Stand-in for Minecraft's MultiPlayerGameMode (with Fabric's UseBlockCallback): the client's side of using the held
// item on a block. The callback comes first; when it passes, the item is used on the client level.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (result != InteractionResult.PASS)
            return result;
        return player.getItemInHand(hand).getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
