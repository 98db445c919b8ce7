// Stand-in for Minecraft's LocalPlayer: the client's own player; an overlay message is kept as shown.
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
    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }
}
