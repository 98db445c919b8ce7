package dev.brilavex.trackwright.client.guide;

import net.minecraft.util.Util;

/**
 * Keeps Trackwright's own action bar messages on screen for a while after
 * they arrive.
 */
public final class ActionBarHold {
    private static final long HOLD_MILLIS = 3000;
    private static long until;

    private ActionBarHold() {}

    /** One of Trackwright's own action bar messages arrived: hold for three seconds. */
    public static void start() {
        // A new message restarts the full three seconds rather than adding to an existing hold.
        until = Util.getMillis() + HOLD_MILLIS;
    }

    public static boolean active() {
        return Util.getMillis() < until;
    }

    /**
     * Ends any hold at once.
     */
    public static void reset() {
        until = 0;
    }
}
