// Stand-in for Minecraft's MinecraftServer: one overworld, a player list and the commands, driven by the run:
// start, tickServer, reloadResources and stop fire what the game and Fabric fire at those points. It runs on the
// caller's thread, so execute runs a task at once, as the game does on its own thread.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private @Nullable Commands commands;
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public void start() {
        commands = new Commands();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    public void tickServer() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /// The /reload path: commands are made again, then the data pack reload has ended.
    public void reloadResources() {
        commands = new Commands();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, null, true);
    }

    public void stop() {
        for (ServerPlayer player : playerList.getPlayers())
            playerList.remove(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    /// The console: messages go to standard output.
    public void sendSystemMessage(Component message) {
        System.out.println("[Server] " + message.getString());
    }
}
