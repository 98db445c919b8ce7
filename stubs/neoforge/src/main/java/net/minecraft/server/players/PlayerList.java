// Stand-in for Minecraft's PlayerList (with NeoForge's login, logout and respawn events): the players on the server. A
// player placed with a connection whose client end this process plays logs that client in first. A dead player respawns
// as a new player in the overworld, the only spawn here.
package net.minecraft.server.players;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        player.level().addFreshEntity(player);
        if (connection.clientListener != null)
            connection.clientListener.handleLogin(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getScoreboardName());
        new ServerGamePacketListenerImpl(server, player.connection.getConnection(), respawned);
        players.set(players.indexOf(player), respawned);
        player.level().removeEntity(player);
        respawned.level().addFreshEntity(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.level().removeEntity(player);
        if (player.connection.getConnection().clientListener != null)
            player.connection.getConnection().clientListener.onDisconnect();
    }
}
