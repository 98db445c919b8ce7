package dev.brilavex.trackwright.undo;

import com.simibubi.create.content.trains.track.FakeTrackBlock;
import com.simibubi.create.content.trains.track.FakeTrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

//
// Reads of a position's block entity that undo records and compares: the full data for restoring,
// a comparison key, and the positions a track post connects to.
//
final class BlockSnapshots {

	private static final String CONNECTIONS = "Connections";
	private static final String SMOOTHING = "Smoothing";

	private BlockSnapshots() {}

	/** The block entity in full, with metadata, for putting back. */
	static @Nullable CompoundTag full(Level level, BlockPos pos) {
		BlockEntity be = level.getBlockEntity(pos);
		// The full metadata is included so the saved tag is enough to recreate the block entity.
		return be == null ? null : be.saveWithFullMetadata(level.registryAccess());
	}

	/**
	 * The block entity's data for comparing, never for keeping. Fake track has none, and for track
	 * posts the smoothing data is stripped from the post and from each of its connections.
	 */
	static @Nullable CompoundTag key(Level level, BlockPos pos) {
		BlockEntity be = level.getBlockEntity(pos);
		// Fake track gives no key, so changes to it never count as a difference.
		if (be == null || be instanceof FakeTrackBlockEntity) return null;

		CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
		if (be instanceof TrackBlockEntity) {
			// Smoothing is removed from the post and from every connection, so a change only in
			// smoothing compares equal.
			tag.remove(SMOOTHING);
			if (tag.get(CONNECTIONS) instanceof ListTag list) {
				for (Tag element : list) {
					if (element instanceof CompoundTag connection) connection.remove(SMOOTHING);
				}
			}
		}
		return tag;
	}

	/** The positions a track post is connected to; empty for anything else. */
	static Set<BlockPos> connections(Level level, BlockPos pos) {
		if (level.getBlockEntity(pos) instanceof TrackBlockEntity be) {
			// This is a copy, so later edits to the post leave the recorded set unchanged.
			return new HashSet<>(be.getConnections().keySet());
		}
		return Set.of();
	}

	static boolean fake(BlockState state) {
		return state.getBlock() instanceof FakeTrackBlock;
	}

	static boolean sameKey(@Nullable CompoundTag a, @Nullable CompoundTag b) {
		// Two missing keys are treated as equal.
		return a == null ? b == null : a.equals(b);
	}
}
