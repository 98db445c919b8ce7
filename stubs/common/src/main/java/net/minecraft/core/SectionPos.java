// Stand-in for Minecraft's SectionPos: block to 16-block section (chunk) coordinates.
package net.minecraft.core;

import net.minecraft.util.Mth;

public final class SectionPos {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int posToSectionCoord(double pos) {
        return Mth.floor(pos) >> 4;
    }
}
