// Stand-in for Fabric's ClientReceiveMessageEvents: a game (system) message received, in chat or overlay.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<Game> GAME = new Event<>(all -> (message, overlay) -> all.forEach(l -> l.onReceiveGameMessage(message, overlay)));

    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
