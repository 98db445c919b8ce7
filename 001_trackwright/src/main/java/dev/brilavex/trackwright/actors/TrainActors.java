package dev.brilavex.trackwright.actors;

import com.simibubi.create.AllTags;
import com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackTargetingBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The train side actor rules, shared by the roller hooks and the drill hooks.
 */
public final class TrainActors {

	/**
	 * Blocks a roller on a train may clear.
	 */
	public static final TagKey<Block> ROLLER_CLEARS = TagKey.create(Registries.BLOCK,
		ResourceLocation.fromNamespaceAndPath("trackwright", "roller_clears"));

	// the roller's mode setting in its block entity data
	public static final String SCROLL_VALUE = "ScrollValue";
	/**
	 * This is also the default when the key is missing, so a roller without a saved mode counts as
	 * tunnel paving.
	 */
	public static final int TUNNEL_PAVE = 0;

	private TrainActors() {}

	/** Whether the actor rides a train carriage, on the server. */
	public static boolean onTrain(MovementContext context) {
		return context.contraption instanceof CarriageContraption
			&& context.world != null && !context.world.isClientSide();
	}

	/**
	 * Whether an actor on a train may break a block: track equipment is spared while protection
	 * is on, and a roller may also clear the blocks tagged roller_clears.
	 */
	public static boolean canBreak(BlockBreakingMovementBehaviour behaviour, MovementContext context, Level level, BlockPos pos, BlockState state, boolean base) {
		// Off a train, the actor's own verdict stands unchanged.
		if (!onTrain(context))
			return base;

		TrackwrightSettings settings = ServerConfig.get();
		// left alone unless track protection is on
		if (base)
			return !settings.protectTrackEquipment() || !isTrackEquipment(level, pos, state);

		// A block the actor could not break is allowed only for a roller clearing a tagged block.
		// Track protection still applies.
		return behaviour instanceof RollerMovementBehaviour
			&& settings.rollersClearPowderSnow()
			&& rollerMayClear(level, pos, state)
			&& (!settings.protectTrackEquipment() || !isTrackEquipment(level, pos, state));
	}

	/**
	 * Whether a roller on a train in tunnel paving mode skips paving with air.
	 */
	public static boolean skipsTunnelPaving(MovementContext context) {
		return onTrain(context)
			&& ServerConfig.get().rollersSkipAirPaving()
			&& context.blockEntityData != null
			&& TagReads.intOr(context.blockEntityData, SCROLL_VALUE, TUNNEL_PAVE) == TUNNEL_PAVE;
	}

	/** Whether a roller leaves existing fluid in place rather than paving over it. */
	public static boolean leavesFluid(MovementContext context, Level level, BlockPos pos, BlockState replaceable) {
		if (!onTrain(context) || !ServerConfig.get().rollersIgnoreFluids())
			return false;

		BlockState state = level.getBlockState(pos);
		// Fluid counts only when the block there is not already the paving block's own block.
		return !state.getFluidState().isEmpty() && !state.is(replaceable.getBlock());
	}

	public static boolean isTrackEquipment(Level level, BlockPos pos, BlockState state) {
		// Covers track itself and any block whose block entity carries track targeting behaviour.
		return state.getBlock() instanceof ITrackBlock || BlockEntityBehaviour.get(level, pos, TrackTargetingBehaviour.TYPE) != null;
	}

	/**
	 * Whether a roller may clear a block: tagged for it, not track, with no portal beside it, and
	 * breakable.
	 */
	private static boolean rollerMayClear(Level level, BlockPos pos, BlockState state) {
		// Track stays off limits even when it is tagged roller_clears.
		if (!state.is(ROLLER_CLEARS) || state.is(AllTags.AllBlockTags.TRACKS.tag))
			return false;

		// A portal block on any of the six sides vetoes the clear.
		for (Direction side : Direction.values()) {
			if (level.getBlockState(pos.relative(side)).is(BlockTags.PORTALS))
				return false;
		}

		return BlockBreakingKineticBlockEntity.isBreakable(state, state.getDestroySpeed(level, pos));
	}
}
