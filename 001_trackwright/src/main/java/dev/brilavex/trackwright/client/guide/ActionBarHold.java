package dev.brilavex.trackwright.client.guide;

import net.minecraft.Util;

/**
 * Keeps the action bar held for a short time after one of Trackwright's own messages is shown
 * there.
 */
public final class ActionBarHold {

	/**
	 * Three seconds.
	 */
	private static final long HOLD_MILLIS = 3000L;

	/**
	 * The time, in {@link Util#getMillis()} terms, until which the hold lasts.
	 */
	private static long until;

	private ActionBarHold() {
	}

	/**
	 * Start the hold, or restart it if one is already running.
	 */
	public static void start() {
		// A new message restarts the full three seconds from now; it does not add to the time
		// left.
		until = Util.getMillis() + HOLD_MILLIS;
	}

	/**
	 * Whether the hold is still running.
	 */
	public static boolean active() {
		// The comparison is strict, so the hold has ended at exactly until.
		return Util.getMillis() < until;
	}

	/**
	 * Forget any pending hold.
	 */
	public static void reset() {
		until = 0L;
	}

}
