// Stand-in for catnip's ServerboundPacketPayload: a Create packet the server handles for the player who sent it.
package net.createmod.catnip.net.base;

import net.minecraft.server.level.ServerPlayer;

public interface ServerboundPacketPayload {
    void handle(ServerPlayer player);
}
