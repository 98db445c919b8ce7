/*
 * Holds what one track placement changed, for undoing it: a Cell per touched position with its
 * state before and after, the cells that received track, and the curves added. GraphGuard.check
 * bounds its search by trackCells and lets the undo through at once when that set is empty. It
 * also reads newCurves to tell which turns belong to this placement. The constructor keeps the
 * given maps, sets and list as they are.
 */
package dev.brilavex.trackwright.undo;

import com.simibubi.create.content.trains.track.TrackPlacement;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

final class PlacementRecord {

	// How a cell came to be part of the record.
	enum Kind { NEIGHBOUR, WRITTEN, MINED }

	static final class Cell {

		Kind kind;
		BlockState before;
		@Nullable CompoundTag beforeEntity;
		@Nullable CompoundTag beforeKey;
		Set<BlockPos> beforeConnections;

		BlockState after;
		@Nullable CompoundTag afterKey;
		Set<BlockPos> afterConnections = Set.of();

		Cell(Kind kind, BlockState before, @Nullable CompoundTag entity, @Nullable CompoundTag key, Set<BlockPos> connections) {
			this.kind = kind;
			this.before = before;
			this.beforeEntity = entity;
			this.beforeKey = key;
			this.beforeConnections = connections;
			// A new cell starts with after equal to before, so it reads as unchanged until after
			// is written.
			this.after = before;
		}

		/** Replaces the recorded before state with the given one and resets the after state to it. */
		void rebase(BlockState state, @Nullable CompoundTag entity, @Nullable CompoundTag key, Set<BlockPos> connections) {
			this.before = state;
			this.beforeEntity = entity;
			this.beforeKey = key;
			this.beforeConnections = connections;
			// After is reset too, so the cell again shows no change against its new before state.
			this.after = state;
		}

		/**
		 * Only WRITTEN cells count as placed, and NEIGHBOUR cells are neither placed nor mined.
		 */
		boolean placed() {
			return kind == Kind.WRITTEN;
		}

		boolean mined() {
			return kind == Kind.MINED;
		}
	}

	final ResourceKey<Level> dimension;
	final int placedTick;
	final long placedGameTime;

	final Map<BlockPos, Cell> cells;
	// The cells track was placed in; these are what the undo checks the graph against.
	final Set<BlockPos> trackCells;
	final Set<BlockPos> watched;
	/**
	 * GraphGuard.ours treats a turn as this placement's only when its first post maps here to a
	 * set containing its second post, so a curve stored under the reverse order does not match.
	 */
	final Map<BlockPos, Set<BlockPos>> newCurves;
	final List<ItemStack> charged;
	final TrackPlacement.@Nullable ConnectingFrom from;
	final Item trackItem;
	final @Nullable String refusal;

	boolean settled;
	boolean changed;

	PlacementRecord(
		ResourceKey<Level> dimension, int placedTick, long placedGameTime,
		Map<BlockPos, Cell> cells, Set<BlockPos> trackCells, Set<BlockPos> watched, Map<BlockPos, Set<BlockPos>> newCurves,
		List<ItemStack> charged, TrackPlacement.@Nullable ConnectingFrom from, Item trackItem, @Nullable String refusal) {
		this.dimension = dimension;
		this.placedTick = placedTick;
		this.placedGameTime = placedGameTime;
		this.cells = cells;
		this.trackCells = trackCells;
		this.watched = watched;
		this.newCurves = newCurves;
		this.charged = charged;
		this.from = from;
		this.trackItem = trackItem;
		this.refusal = refusal;
	}
}
