// Stand-in for Minecraft's ClientboundSystemChatPacket: a chat or action bar message from the server.
package net.minecraft.network.protocol.game;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientPacketListener> {
    public void handle(ClientPacketListener listener) {
        // Minecraft calls the listener's handleSystemChat here, while this stub fires the Fabric
        // event itself.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(content, overlay);
        if (overlay && Minecraft.getInstance().player != null)
            Minecraft.getInstance().player.overlayMessage = content;
    }
}
