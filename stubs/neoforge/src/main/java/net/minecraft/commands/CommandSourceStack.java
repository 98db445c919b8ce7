// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permission level, and the player if a
// player runs it.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final @Nullable ServerPlayer player;

    public CommandSourceStack(CommandSource source, int permissionLevel, @Nullable ServerPlayer player) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
