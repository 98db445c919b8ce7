// Stand-in for NeoForge's AddReloadListenerEvent: posted each time the server's data packs load.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
}
