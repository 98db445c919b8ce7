package dev.brilavex.trackwright.config;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Reads whichever settings are authoritative for a level:
 * <ul>
 *   <li>on a **server** ({@link Level#isClientSide()} false) the server's own config;</li>
 *   <li>on a **client** the settings it received from the server.</li>
 * </ul>
 *
 * <p>There is no fallback between the two: a client that has received no settings gets null.
 */
public final class Sides {
    private Sides() {
    }

    /** Null only on a client that has not (yet) received settings from a server. */
    public static @Nullable TrackwrightSettings forLevel(Level level) {
        // A client level never reads the local config; it gets null until the server's settings
        // arrive.
        return level.isClientSide() ? RemoteSettings.get() : ServerConfig.get();
    }
}
