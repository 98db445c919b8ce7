// Stand-in for Create Fly's TrackPlacement: connecting the held track's start (TRACK_CONNECTING_FROM) to a second
// track. A target on the start's line, facing back along it, gets a straight of track blocks; anything else a
// curve between the two blocks. The client keeps the last preview (cached, hovering*, lastItem).
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.catnip.data.Couple;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;
import com.zurrtum.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackPlacement {
    public static @Nullable PlacementInfo cached;
    public static @Nullable BlockPos hoveringPos;
    public static boolean hoveringMaxed;
    static int hoveringAngle;
    static @Nullable ItemStack lastItem;

    public static class PlacementInfo {
        public @Nullable BezierConnection curve;
        public boolean valid;
        public int end1Extent;
        public int end2Extent;
        public @Nullable String message;
        public int requiredTracks;
        public int requiredPavement;
        public @Nullable Vec3 axis1;
        public @Nullable Vec3 axis2;
        public final TrackMaterial trackMaterial;

        public PlacementInfo(TrackMaterial trackMaterial) {
            this.trackMaterial = trackMaterial;
        }

        public PlacementInfo withMessage(String message) {
            this.message = "track." + message;
            return this;
        }

        public PlacementInfo tooJumbly() {
            curve = null;
            return this;
        }
    }

    public static PlacementInfo tryConnect(Level level, Player player, BlockPos pos2, BlockState state2, ItemStack stack, boolean girder, boolean maximiseTurn) {
        ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        // The material is always andesite here, whereas Create takes it from the held track item.
        PlacementInfo info = new PlacementInfo(TrackMaterial.ANDESITE);
        if (level.isClientSide()) {
            cached = info;
            hoveringPos = pos2;
            hoveringMaxed = maximiseTurn;
            hoveringAngle = Math.round(player.yRot / 45);
            lastItem = stack;
        }
        if (from == null || from.pos().equals(pos2))
            return info.withMessage("second_point");
        BlockPos pos1 = from.pos();
        BlockState state1 = level.getBlockState(pos1);
        if (!state1.hasProperty(TrackBlock.HAS_BE) || !state2.hasProperty(TrackBlock.SHAPE))
            return info.withMessage("original_missing");
        int maxLength = AllConfigs.server().trains.maxTrackPlacementLength.get();
        if (pos1.distSqr(pos2) > (double) maxLength * maxLength)
            return info.withMessage("too_far").tooJumbly();

        Vec3 diff = Vec3.atLowerCornerOf(pos2.subtract(pos1));
        Vec3 axis1 = from.axis().dot(diff) < 0 ? from.axis().scale(-1) : from.axis();
        Vec3 axis2 = state2.getValue(TrackBlock.SHAPE).getAxes().getFirst();
        axis2 = axis2.dot(diff) > 0 ? axis2.scale(-1) : axis2;
        Vec3 normal1 = from.normal();
        Vec3 normal2 = state2.getValue(TrackBlock.SHAPE).getNormal();
        info.axis1 = axis1;
        info.axis2 = axis2;
        double ascend = diff.y;
        double absAscend = Math.abs(ascend);
        // Beside the start's line, and turned against it; both zero for a straight.
        double u = Math.abs(axis1.x * diff.z - axis1.z * diff.x) + Math.abs(axis1.x * axis2.z - axis1.z * axis2.x);
        boolean skipCurve = Mth.equal(u, 0);
        boolean parallel = Math.abs(axis1.x * axis2.z - axis1.z * axis2.x) < 1e-5;
        if (!skipCurve && parallel && !Mth.equal(ascend, 0))
            return info.withMessage("ascending_s_curve").tooJumbly();
        if (!normal1.equals(normal2) && Mth.equal(normal1.dot(normal2), 0))
            return info.withMessage("opposing_slopes").tooJumbly();
        int run = (int) Math.round(Math.abs(Mth.equal(axis1.x, 0) ? diff.z : diff.x));
        info.end1Extent = skipCurve ? run + 1 : 0;
        if (skipCurve && !Mth.equal(ascend, 0)) {
            // A straight that climbs is laid as a curve.
            skipCurve = false;
            info.end1Extent = 0;
        }
        if (!skipCurve && absAscend > 0 && (absAscend + 1 > run || Mth.equal(absAscend + 1, run)))
            return info.withMessage("too_steep").tooJumbly();
        // A flat quarter turn runs straight along its longer side first, then turns as widely as the other allows.
        if (!skipCurve && ascend == 0 && Math.abs(axis1.dot(axis2)) < 1e-5) {
            int leg1 = (int) Math.round(Math.abs(diff.dot(axis1))), leg2 = (int) Math.round(Math.abs(diff.dot(axis2)));
            info.end1Extent = Math.max(0, leg1 - leg2);
            info.end2Extent = Math.max(0, leg2 - leg1);
        }

        BlockPos start1 = pos1.offset(BlockPos.containing(axis1.scale(info.end1Extent)));
        BlockPos start2 = pos2.offset(BlockPos.containing(axis2.scale(info.end2Extent)));
        info.curve = skipCurve ? null : new BezierConnection(Couple.create(start1, start2),
            Couple.create(Vec3.atBottomCenterOf(start1), Vec3.atBottomCenterOf(start2)), Couple.create(axis1, axis2),
            Couple.create(normal1, normal2), true, girder, info.trackMaterial);
        info.valid = true;

        info = placeTracks(level, info, state1, state2, pos1, pos2, true);
        if (!info.valid)
            return info;
        // Only the track count is checked here; requiredPavement is never set, while Create also
        // counts and takes pavement.
        if (!player.isCreative() && stack.getCount() < info.requiredTracks) {
            info.valid = false;
            return info.withMessage("not_enough_tracks");
        }
        if (level.isClientSide())
            return info;
        if (!player.isCreative()) {
            InteractionHand hand = player.getMainHandItem() == stack ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            player.setItemInHand(hand, stack.copyWithCount(stack.getCount() - info.requiredTracks));
        }
        return placeTracks(level, info, state1, state2, pos1, pos2, false);
    }

    /// Lays the straight cells of both ends, then the curve's two track blocks where the ends stop; a simulated run
    /// only counts the tracks it would lay.
    private static PlacementInfo placeTracks(Level level, PlacementInfo info, BlockState state1, BlockState state2,
        BlockPos targetPos1, BlockPos targetPos2, boolean simulate) {
        if (simulate)
            info.requiredTracks = 0;
        for (boolean first : new boolean[] {true, false}) {
            int extent = first ? info.end1Extent : info.end2Extent;
            Vec3 axis = first ? info.axis1 : info.axis2;
            BlockPos pos = first ? targetPos1 : targetPos2;
            BlockState toPlace = (first ? state1 : state2).setValue(TrackBlock.HAS_BE, false);
            for (int i = 0; i < extent; i++) {
                BlockPos offsetPos = pos.offset(BlockPos.containing(axis.scale(i)));
                BlockState stateAtPos = level.getBlockState(offsetPos);
                if (stateAtPos.getBlock() instanceof ITrackBlock || !stateAtPos.canBeReplaced())
                    continue;
                if (simulate)
                    info.requiredTracks++;
                else
                    level.setBlock(offsetPos, toPlace, 3);
            }
        }
        if (info.curve == null)
            return info;
        if (simulate) {
            info.requiredTracks += info.curve.getTrackItemCost();
            return info;
        }
        BlockPos start1 = info.curve.bePositions.getFirst(), start2 = info.curve.bePositions.getSecond();
        level.setBlock(start1, state1.setValue(TrackBlock.HAS_BE, true), 3);
        level.setBlock(start2, state2.setValue(TrackBlock.HAS_BE, true), 3);
        if (level.getBlockEntity(start1) instanceof TrackBlockEntity start)
            start.addConnection(info.curve);
        if (level.getBlockEntity(start2) instanceof TrackBlockEntity end)
            end.addConnection(info.curve.secondary());
        return info;
    }
}
