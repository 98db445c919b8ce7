// Stand-in for NeoForge's FakePlayer: a server player that no client plays, used by machines; messages to it go nowhere.
package net.neoforged.neoforge.common.util;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(MinecraftServer server, ServerLevel level, String name) {
        super(server, level, name);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
    }
}
