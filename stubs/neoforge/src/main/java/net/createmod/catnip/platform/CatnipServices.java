// Stand-in for catnip's CatnipServices: its network helper. A packet to the server is handled for the server player of
// the client's connection; a packet for the clients tracking an entity goes to every player in its level.
package net.createmod.catnip.platform;

import net.createmod.catnip.net.base.ClientboundPacketPayload;
import net.createmod.catnip.net.base.ServerboundPacketPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public final class CatnipServices {
    public static final Network NETWORK = new Network();

    public static final class Network {
        public void sendToServer(ServerboundPacketPayload packet) {
            ServerGamePacketListenerImpl server = Minecraft.getInstance().getConnection().getConnection().serverListener;
            if (server != null)
                packet.handle(server.player);
        }

        public void sendToClientsTrackingEntity(Entity entity, ClientboundPacketPayload packet) {
            if (entity.level() instanceof ServerLevel level)
                for (ServerPlayer player : level.players())
                    player.connection.send(packet);
        }
    }
}
