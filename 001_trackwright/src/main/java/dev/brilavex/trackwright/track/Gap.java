package dev.brilavex.trackwright.track;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The blocks in the way of a rail run that would leave a gap in the track, and the one to name. */
public record Gap(List<BlockPos> cells, BlockPos pos, BlockState state, boolean start) {
	public Gap {
		cells = List.copyOf(cells);
		// Stored immutable, so a mutable position from the caller cannot change the gap
		// afterwards.
		pos = pos.immutable();
	}

	/**
	 * Names the first blocked cell that is not a start cell, or the first blocked cell when every one
	 * of them is where the run starts.
	 */
	public static Gap of(Map<BlockPos, BlockState> blocked, Set<BlockPos> starts) {
		// "First" follows the map's iteration order, so callers should pass an ordered map for a
		// stable choice.
		Map.Entry<BlockPos, BlockState> named = null;
		for (var entry : blocked.entrySet()) {
			if (!starts.contains(entry.getKey())) {
				named = entry;
				break;
			}
		}
		boolean start = named == null;
		// Throws NoSuchElementException when blocked is empty, so call this only with at least one
		// blocked cell.
		if (start) named = blocked.entrySet().iterator().next();
		return new Gap(List.copyOf(blocked.keySet()), named.getKey(), named.getValue(), start);
	}
}
