package dev.brilavex.trackwright.mixin;

import dev.brilavex.trackwright.track.WidestTurnFlag;

import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets every item use on a block so that a widest-turn request that was not used by the
 * placement is dropped afterwards.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    @Inject(method = "handleUseItemOn", at = @At("HEAD"))
    private void trackwright$beforeUseOnBlock(final ServerboundUseItemOnPacket packet, final CallbackInfo ci) {
        // Opens the bracket at HEAD, before any item is used on the block.
        WidestTurnFlag.beforeUseOnBlock();
    }

    @Inject(method = "handleUseItemOn", at = @At("RETURN"))
    private void trackwright$dropUnusedWidestTurn(final ServerboundUseItemOnPacket packet, final CallbackInfo ci) {
        // Runs at each normal return after the placement. If the handler throws, this does not
        // run.
        WidestTurnFlag.afterUseOnBlock(((ServerGamePacketListenerImpl) (Object) this).player, packet.getHand());
    }
}
