package dev.brilavex.trackwright.actors;

import com.zurrtum.create.AllBlockTags;
import com.zurrtum.create.api.behaviour.BlockEntityBehaviour;
import com.zurrtum.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;
import com.zurrtum.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.zurrtum.create.content.kinetics.base.BlockBreakingMovementBehaviour;
import com.zurrtum.create.content.trains.entity.CarriageContraption;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackTargetingBehaviour;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules for block-breaking and paving actors mounted on trains.
 *
 * Off a train, Create's own answers are kept. On a train, track equipment can be
 * protected from breaking, rollers may clear blocks tagged roller_clears, and roller
 * paving can skip air or fluids depending on the server settings.
 */
public final class TrainActors {
    /**
     * Block tag trackwright:roller_clears.
     */
    public static final TagKey<Block> ROLLER_CLEARS = TagKey.create(Registries.BLOCK,
        Identifier.fromNamespaceAndPath(Trackwright.MOD_ID, "roller_clears"));

    public static final String SCROLL_VALUE = "ScrollValue";
    /**
     * Compared with the roller's stored scroll value; a missing value reads as 0 and so counts as
     * this mode.
     */
    public static final int TUNNEL_PAVE = 0;

    private TrainActors() {
    }

    /**
     * Server side only; client copies of a train always get Create's own answers.
     */
    public static boolean onTrain(MovementContext context) {
        return context.contraption instanceof CarriageContraption
            && context.world != null
            && !context.world.isClientSide();
    }

    /** Adjusts Create's breaking decision ({@code original}) for actors on a train. */
    public static boolean canBreak(BlockBreakingMovementBehaviour behaviour, MovementContext context, Level level, BlockPos pos, BlockState state, boolean original) {
        if (!onTrain(context)) {
            return original;
        }
        TrackwrightSettings settings = ServerConfig.get();
        if (original) {
            // Create's yes stands unless protection is on and the block is track equipment.
            return !settings.protectTrackEquipment() || !isTrackEquipment(level, pos, state);
        }
        // Only rollers may break blocks that Create itself would not.
        return behaviour instanceof RollerMovementBehaviour
            && settings.rollersClearPowderSnow()
            && rollerMayClear(level, pos, state)
            && (!settings.protectTrackEquipment() || !isTrackEquipment(level, pos, state));
    }

    public static boolean skipsTunnelPaving(MovementContext context) {
        if (!onTrain(context) || !ServerConfig.get().rollersSkipAirPaving() || context.blockEntityData == null) {
            return false;
        }
        return context.blockEntityData.getIntOr(SCROLL_VALUE, 0) == TUNNEL_PAVE;
    }

    public static boolean leavesFluid(MovementContext context, Level level, BlockPos pos, BlockState toPlace) {
        if (!onTrain(context) || !ServerConfig.get().rollersIgnoreFluids()) {
            return false;
        }
        BlockState existing = level.getBlockState(pos);
        // Any block holding fluid counts, waterlogged ones included, unless it is already the
        // block being placed.
        return !existing.getFluidState().isEmpty() && !existing.is(toPlace.getBlock());
    }

    public static boolean isTrackEquipment(Level level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof ITrackBlock) {
            return true;
        }
        // Any block whose block entity has a track-targeting behaviour also counts, besides the
        // track blocks themselves.
        return BlockEntityBehaviour.get(level, pos, TrackTargetingBehaviour.TYPE) != null;
    }

    /** Blocks tagged roller_clears that are not tracks, not next to a portal, and breakable by Create's rules. */
    private static boolean rollerMayClear(Level level, BlockPos pos, BlockState state) {
        // Tracks are refused even when tagged.
        if (!state.is(ROLLER_CLEARS) || state.is(AllBlockTags.TRACKS)) {
            return false;
        }
        for (Direction side : Direction.values()) {
            // A block touching a portal on any of the six sides is refused, so a roller never
            // breaks a portal's frame.
            if (level.getBlockState(pos.relative(side)).is(BlockTags.PORTALS)) {
                return false;
            }
        }
        // The tag widens what may be cleared, but Create's own hardness rule still applies.
        return BlockBreakingKineticBlockEntity.isBreakable(state, state.getDestroySpeed(level, pos));
    }
}
