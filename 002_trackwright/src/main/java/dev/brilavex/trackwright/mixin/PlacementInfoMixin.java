/*
 * Adds seven fields to Create's PlacementInfo and implements PlacementInfoExtension with plain
 * getters and setters for them. Code holding a PlacementInfo can cast it to the extension to store
 * or read this mod's bridging, guess, bore, access, conversion and gap state on the same object.
 * Flags start false, the cell list empty, bore access at BoreAccess.NONE, and the plan and gap
 * null. Only the cell list setter copies its input; no setter checks its argument.
 */
package dev.brilavex.trackwright.mixin;

import com.zurrtum.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.track.BoreAccess;
import dev.brilavex.trackwright.track.BorePlan;
import dev.brilavex.trackwright.track.Gap;
import dev.brilavex.trackwright.track.PlacementInfoExtension;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores this mod's extra placement state on {@link TrackPlacement.PlacementInfo}.
 */
@Mixin(TrackPlacement.PlacementInfo.class)
public abstract class PlacementInfoMixin implements PlacementInfoExtension {
	@Unique private boolean trackwright$bridged;
	/**
	 * Starts as an immutable empty list, so the getter never returns null before the setter runs.
	 */
	@Unique private List<BlockPos> trackwright$bridgedCells = List.of();
	@Unique private boolean trackwright$guessed;
	@Unique private @Nullable BorePlan trackwright$bore;
	/**
	 * Defaults to NONE rather than null, so readers need no null check.
	 */
	@Unique private BoreAccess trackwright$boreAccess = BoreAccess.NONE;
	@Unique private boolean trackwright$converts;
	@Unique private @Nullable Gap trackwright$gap;

	@Override
	public boolean trackwright$bridged() {
		return trackwright$bridged;
	}

	@Override
	public void trackwright$setBridged(boolean bridged) {
		trackwright$bridged = bridged;
	}

	@Override
	public List<BlockPos> trackwright$bridgedCells() {
		return trackwright$bridgedCells;
	}

	@Override
	public void trackwright$setBridgedCells(List<BlockPos> cells) {
		// List.copyOf stores an immutable snapshot: later changes to the caller's list do not
		// reach it, and a null list or null element throws NullPointerException.
		trackwright$bridgedCells = List.copyOf(cells);
	}

	@Override
	public boolean trackwright$guessed() {
		return trackwright$guessed;
	}

	@Override
	public void trackwright$setGuessed(boolean guessed) {
		trackwright$guessed = guessed;
	}

	@Override
	public @Nullable BorePlan trackwright$bore() {
		return trackwright$bore;
	}

	@Override
	public void trackwright$setBore(@Nullable BorePlan bore) {
		trackwright$bore = bore;
	}

	@Override
	public BoreAccess trackwright$boreAccess() {
		return trackwright$boreAccess;
	}

	@Override
	public void trackwright$setBoreAccess(BoreAccess access) {
		trackwright$boreAccess = access;
	}

	@Override
	public boolean trackwright$converts() {
		return trackwright$converts;
	}

	@Override
	public void trackwright$setConverts(boolean converts) {
		trackwright$converts = converts;
	}

	@Override
	public @Nullable Gap trackwright$gap() {
		return trackwright$gap;
	}

	@Override
	public void trackwright$setGap(@Nullable Gap gap) {
		trackwright$gap = gap;
	}
}
