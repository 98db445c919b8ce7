package dev.brilavex.trackwright.config;

import org.jspecify.annotations.Nullable;

/** Client-side copy of the server's settings as last received; null until a server sends them. The local config is
 * never used in their place. */
public final class RemoteSettings {
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads without
     * locking.
     */
    private static volatile @Nullable TrackwrightSettings received;

    private RemoteSettings() {}

    public static @Nullable TrackwrightSettings get() {
        return received;
    }

    public static void set(TrackwrightSettings settings) {
        received = settings;
    }

    /**
     * Sides then reports no settings, instead of settings left over from an earlier server.
     */
    public static void clear() {
        received = null;
    }
}
