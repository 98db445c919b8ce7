// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the server console.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final @Nullable ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    /**
     * The message is sent as given, while the game colours failures red and skips silent sources.
     */
    public void sendFailure(Component message) {
        if (player != null)
            player.sendSystemMessage(message);
        else
            server.sendSystemMessage(message);
    }
}
