package dev.brilavex.trackwright.track;

import com.zurrtum.create.catnip.data.Pair;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Keeps surveyed terrain columns to those in loaded chunks. */
public final class LoadedColumns {
	private LoadedColumns() {
	}

	/**
	 * Removes, in place, the local column offsets whose chunks aren't loaded, and returns the same map.
	 * Without a level the map is returned untouched.
	 */
	public static Map<Pair<Integer, Integer>, Double> filter(
			@Nullable Level level, BlockPos origin, Map<Pair<Integer, Integer>, Double> columns) {
		// Without a level nothing is filtered.
		if (level == null) return columns;
		// Keys are x and z offsets from origin. Origin x 30 plus offset 5 is block 35, which is
		// chunk 2. The caller's map is changed, so it must be mutable.
		columns.keySet().removeIf(column -> !level.hasChunk(
				SectionPos.blockToSectionCoord(origin.getX() + column.getFirst()),
				SectionPos.blockToSectionCoord(origin.getZ() + column.getSecond())));
		return columns;
	}
}
