// Stand-in for Minecraft 26.1's net.minecraft.util.Util: the clock the mod reads.
package net.minecraft.util;

public final class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
