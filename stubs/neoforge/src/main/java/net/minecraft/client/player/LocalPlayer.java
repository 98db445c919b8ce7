// Stand-in for Minecraft's LocalPlayer: the player this client plays; the last message shown above the hotbar is kept.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class LocalPlayer extends Player {
    public @Nullable Component overlayMessage;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay)
            overlayMessage = message;
    }
}
