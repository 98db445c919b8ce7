// Stand-in for Create's TrackPlacement: connecting the track post a track item has selected to a second one, as a
// straight laid block by block or as a curve between the two posts (a turn's longer side runs straight up to it), charged
// from the player's inventory; blocks in the way are left as gaps. The client's preview state is kept in the static fields.
// clientTick previews the aimed connection each tick.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class TrackPlacement {
    public static @Nullable PlacementInfo cached;
    static @Nullable BlockPos hoveringPos;
    static boolean hoveringMaxed;
    static int hoveringAngle;
    static ItemStack lastItem = ItemStack.EMPTY;
    static @Nullable BlockPos hintPos;
    private static List<BlockPos> hints = List.of();

    public record ConnectingFrom(BlockPos pos, Vec3 axis, Vec3 normal) {
    }

    public static class PlacementInfo {
        BezierConnection curve;
        boolean valid;
        int end1Extent;
        int end2Extent;
        String message;
        Vec3 axis1;
        Vec3 axis2;
        BlockPos pos1;
        BlockPos pos2;
        public int requiredTracks;
        public int requiredPavement;
        public final TrackMaterial trackMaterial;

        public PlacementInfo(TrackMaterial material) {
            this.trackMaterial = material;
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
        // the client keeps its preview while the aim, the stack and the turn asked for stay the same
        if (level.isClientSide() && cached != null && pos2.equals(hoveringPos) && stack == lastItem && maximiseTurn == hoveringMaxed)
            return cached;
        PlacementInfo info = new PlacementInfo(TrackMaterial.fromItem(stack.getItem()));
        if (level.isClientSide()) {
            cached = info;
            hoveringPos = pos2;
            hoveringMaxed = maximiseTurn;
            lastItem = stack;
        }
        ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null || !state2.hasProperty(TrackBlock.SHAPE))
            return info;
        BlockPos pos1 = from.pos();
        BlockState state1 = level.getBlockState(pos1);
        if (!state1.hasProperty(TrackBlock.SHAPE))
            return info.withMessage("no_longer_connected");
        if (pos1.equals(pos2))
            return info.withMessage("second_point");
        int maxLength = AllConfigs.server().trains.maxTrackPlacementLength.get();
        if (pos1.distSqr(pos2) > (double) maxLength * maxLength)
            return info.withMessage("too_far").tooJumbly();

        Vec3 end1 = Vec3.atBottomCenterOf(pos1);
        Vec3 end2 = Vec3.atBottomCenterOf(pos2);
        Vec3 diff = end2.subtract(end1);
        Vec3 axis1 = from.axis().dot(diff) < 0 ? from.axis().scale(-1) : from.axis();
        Vec3 axis2 = facing(state2.getValue(TrackBlock.SHAPE), diff.scale(-1));
        Vec3 normal1 = from.normal();
        Vec3 normal2 = state2.getValue(TrackBlock.SHAPE).getNormal();
        if (axis2 == null)
            return info.withMessage("no_longer_connected");

        double u = axis1.x * diff.z - axis1.z * diff.x;
        boolean skipCurve = Mth.equal(u, 0) && axis1.dot(axis2) < 0;
        double ascend = diff.y;
        if (!skipCurve && !Mth.equal(ascend, 0))
            return info.withMessage("slope_turn");
        if (Mth.equal(normal1.dot(normal2), 0))
            return info.withMessage("perpendicular");
        int along = Mth.equal(axis1.x, 0) ? Math.abs(pos2.getZ() - pos1.getZ()) : Math.abs(pos2.getX() - pos1.getX());
        if (skipCurve)
            info.end1Extent = along + 1;
        if (skipCurve && !Mth.equal(ascend, 0)) {
            double absAscend = Math.abs(ascend);
            // one block up for one along, as an ascending shape, or at most one up for two along
            if (!Mth.equal(absAscend + 1, along + 1) && along < absAscend * 2)
                return info.withMessage("too_steep");
            skipCurve = false;
            info.end1Extent = 0;
        }

        BlockPos target1 = pos1, target2 = pos2;
        if (!skipCurve && axis1.dot(axis2) == 0) {
            // a turn: the longer side runs straight up to where the curve starts
            long run = Math.round(diff.dot(axis1) / axis1.lengthSqr() + diff.dot(axis2) / axis2.lengthSqr());
            info.end1Extent = (int) Math.max(0, run);
            info.end2Extent = (int) Math.max(0, -run);
            target1 = pos1.offset(BlockPos.containing(axis1.scale(info.end1Extent)));
            target2 = pos2.offset(BlockPos.containing(axis2.scale(info.end2Extent)));
        }
        info.curve = skipCurve ? null : new BezierConnection(Couple.create(target1, target2), Couple.create(Vec3.atBottomCenterOf(target1),
            Vec3.atBottomCenterOf(target2)), Couple.create(axis1, axis2), Couple.create(normal1, normal2), true, girder, info.trackMaterial);
        info.valid = true;
        info.pos1 = pos1;
        info.pos2 = pos2;
        info.axis1 = axis1;
        info.axis2 = axis2;

        placeTracks(level, info, state1, state2, target1, target2, true);
        if (level.isClientSide())
            return info;
        if (!player.isCreative()) {
            Inventory inventory = player.getInventory();
            int held = 0;
            for (ItemStack slot : inventory.items)
                if (slot.is(stack.getItem()))
                    held += slot.getCount();
            if (held < info.requiredTracks) {
                info.valid = false;
                return info.withMessage("not_enough_tracks");
            }
            int needed = info.requiredTracks;
            for (int i = 0; i < inventory.items.size() && needed > 0; i++) {
                ItemStack slot = inventory.items.get(i);
                if (!slot.is(stack.getItem()))
                    continue;
                int taken = Math.min(needed, slot.getCount());
                inventory.items.set(i, slot.copyWithCount(slot.getCount() - taken));
                needed -= taken;
            }
        }
        return placeTracks(level, info, state1, state2, target1, target2, false);
    }

    /**
     * The client's preview while it holds track with a start chosen and aims at a block: the connection to the aimed
     * track, or to the track the item would place beside the aimed face of a block it can't replace, with its result
     * above the hotbar; aiming at a top face, the placement squares mark the cells around where a connection would be
     * valid.
     */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        HitResult hitResult = mc.hitResult;
        if (player == null || !(hitResult instanceof BlockHitResult bhr) || hitResult.getType() != HitResult.Type.BLOCK)
            return;
        InteractionHand hand = player.getMainHandItem().getItem() instanceof TrackBlockItem ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof TrackBlockItem item) || !stack.has(AllDataComponents.TRACK_CONNECTING_FROM))
            return;
        Level level = player.level();
        BlockPos pos = bhr.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ITrackBlock) && !state.canBeReplaced()) {
            pos = pos.relative(bhr.getDirection());
            state = item.getPlacementState(new UseOnContext(player, hand, bhr));
        }
        if (state == null || !(state.getBlock() instanceof ITrackBlock))
            return;
        boolean maximise = mc.options.keySprint.isDown();
        PlacementInfo info = tryConnect(level, player, pos, state, stack, false, maximise);
        if (info.valid || info.message != null)
            player.displayClientMessage(Component.translatable("create." + (info.valid ? "track.valid_connection" : info.message)), true);
        if (bhr.getDirection() == Direction.UP) {
            if (!pos.equals(hintPos)) {
                hintPos = pos;
                hints = new ArrayList<>();
                for (int x = -2; x <= 2; x++)
                    for (int z = -2; z <= 2; z++)
                        if (tryConnect(level, player, pos.offset(x, 0, z), state, stack, false, maximise).valid)
                            hints.add(pos.offset(x, -1, z));
            }
            Outliner.getInstance().showCluster("track_valid", hints);
        }
    }

    /** The axis of the shape, either way round, that points most along the direction; null for a shape without axes. */
    private static @Nullable Vec3 facing(TrackShape shape, Vec3 direction) {
        Vec3 best = null;
        for (Vec3 axis : shape.getAxes())
            for (Vec3 way : new Vec3[] {axis, axis.scale(-1)})
                if (best == null || way.dot(direction) > best.dot(direction))
                    best = way;
        return best;
    }

    private static TrackShape shapeAlong(Vec3 axis) {
        if (Math.abs(axis.x) > 0.5 && Math.abs(axis.z) > 0.5)
            return axis.x * axis.z > 0 ? TrackShape.PD : TrackShape.ND;
        return Math.abs(axis.x) > Math.abs(axis.z) ? TrackShape.XO : TrackShape.ZO;
    }

    private static PlacementInfo placeTracks(Level level, PlacementInfo info, BlockState state1, BlockState state2, BlockPos targetPos1, BlockPos targetPos2, boolean simulate) {
        info.requiredTracks = 0;
        for (boolean first : new boolean[] {true, false}) {
            int extent = (first ? info.end1Extent : info.end2Extent) + (info.curve != null ? 1 : 0);
            Vec3 axis = first ? info.axis1 : info.axis2;
            BlockPos pos = first ? info.pos1 : info.pos2;
            BlockState state = first ? state1 : state2;
            for (int i = 0; i < extent; i++) {
                BlockPos offsetPos = pos.offset(BlockPos.containing(axis.scale(i)));
                BlockState stateAtPos = level.getBlockState(offsetPos);
                if (i > 0 && stateAtPos.getBlock() instanceof ITrackBlock)
                    continue;
                // a block in the way is left, a gap in the track; the post already there is not charged
                if (!stateAtPos.canBeReplaced() && !(stateAtPos.getBlock() instanceof ITrackBlock))
                    continue;
                if (stateAtPos.canBeReplaced())
                    info.requiredTracks++;
                if (!simulate)
                    level.setBlock(offsetPos, state.setValue(TrackBlock.SHAPE, shapeAlong(axis)), Block.UPDATE_ALL);
            }
        }
        if (info.curve == null)
            return info;
        info.requiredTracks += info.curve.getTrackItemCost();
        if (!simulate) {
            // the posts where the curve starts replace whatever is there
            level.setBlock(targetPos1, state1.setValue(TrackBlock.SHAPE, shapeAlong(info.axis1)).setValue(TrackBlock.HAS_BE, true), Block.UPDATE_ALL);
            level.setBlock(targetPos2, state2.setValue(TrackBlock.SHAPE, shapeAlong(info.axis2)).setValue(TrackBlock.HAS_BE, true), Block.UPDATE_ALL);
            if (level.getBlockEntity(targetPos1) instanceof TrackBlockEntity be1 && level.getBlockEntity(targetPos2) instanceof TrackBlockEntity be2) {
                be1.addConnection(info.curve);
                be2.addConnection(info.curve.secondary());
                TrackPropagator.onRailAdded(level, targetPos1, be1.getBlockState());
            }
        }
        return info;
    }
}
