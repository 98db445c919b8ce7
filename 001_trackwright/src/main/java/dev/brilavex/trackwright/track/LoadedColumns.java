package dev.brilavex.trackwright.track;

import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Drops rasterised columns whose chunk the level does not have. */
public final class LoadedColumns {

    private LoadedColumns() {}

    /**
     * Removes, in place, the columns (x and z offsets from {@code origin}) whose chunk the level does not have, and
     * returns the same map. A null level leaves all columns in place.
     */
    public static Map<Pair<Integer, Integer>, Double> filter(@Nullable Level level, BlockPos origin,
        Map<Pair<Integer, Integer>, Double> columns) {
        if (level == null) return columns;
        // Each offset is added to the origin before taking the chunk coordinate: origin x 30 plus
        // offset 5 gives 35, in chunk 2. This changes the caller's map.
        columns.keySet().removeIf(column -> !level.hasChunk(
            SectionPos.blockToSectionCoord(origin.getX() + column.getFirst()),
            SectionPos.blockToSectionCoord(origin.getZ() + column.getSecond())));
        return columns;
    }
}
