// Stand-in for Minecraft's client: one client in this process. joinServer and disconnect do what connecting to a
// server and leaving it do (client connection events, the player placed on the server); tick runs a client tick: the
// player sneaks while the sneak key is down, Create's track preview and outline ageing, then the tick's end. hitResult
// is what the player aims at.
package net.minecraft.client;

import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.client.content.trains.track.TrackPlacementClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable HitResult hitResult;
    private @Nullable ClientPacketListener connection;
    private @Nullable MinecraftServer server;
    private @Nullable ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    /// Connects to the server as the named player; returns that player's server side.
    public ServerPlayer joinServer(MinecraftServer server, String name) {
        connection = new ClientPacketListener();
        ClientPlayConnectionEvents.INIT.invoker().onPlayInit(connection, this);
        level = new ClientLevel();
        player = new LocalPlayer(level, name);
        level.addFreshEntity(player);
        this.server = server;
        serverPlayer = server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), name), connection);
        return serverPlayer;
    }

    public void disconnect() {
        ClientPacketListener left = connection;
        if (left == null)
            return;
        connection = null;
        level = null;
        player = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left, this);
        if (server.getPlayerList().getPlayers().contains(serverPlayer))
            server.getPlayerList().remove(serverPlayer);
    }

    public void tick() {
        if (player != null)
            player.setShiftKeyDown(options.keyShift.isDown());
        TrackPlacementClient.clientTick();
        Outliner.getInstance().tickOutlines();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
