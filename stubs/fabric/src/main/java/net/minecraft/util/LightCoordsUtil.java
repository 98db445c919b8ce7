// Stand-in for Minecraft 26.1's LightCoordsUtil: packed block and sky light (block in the low 16 bits).
package net.minecraft.util;

public final class LightCoordsUtil {
    /// The brighter of each part.
    public static int max(int a, int b) {
        return Math.max(a & 0xFFFF, b & 0xFFFF) | Math.max(a >>> 16, b >>> 16) << 16;
    }
}
