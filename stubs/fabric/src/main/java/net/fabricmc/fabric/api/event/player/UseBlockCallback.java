// Stand-in for Fabric's UseBlockCallback: a player uses a hand on a block; the first result other than PASS ends the use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>(all -> (player, level, hand, hit) -> {
        for (UseBlockCallback listener : all) {
            InteractionResult result = listener.interact(player, level, hand, hit);
            if (result != InteractionResult.PASS)
                return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hitResult);
}
