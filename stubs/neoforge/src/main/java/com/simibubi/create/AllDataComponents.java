// Stand-in for Create's AllDataComponents: the item data Create's track and train items carry.
package com.simibubi.create;

import com.simibubi.create.content.trains.track.BezierTrackPointLocation;
import com.simibubi.create.content.trains.track.TrackPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;

public final class AllDataComponents {
    public static final DataComponentType<TrackPlacement.ConnectingFrom> TRACK_CONNECTING_FROM = new DataComponentType<>("track_connecting_from");
    public static final DataComponentType<Boolean> TRACK_EXTENDED_CURVE = new DataComponentType<>("track_extend_curve");
    public static final DataComponentType<BlockPos> TRACK_TARGETING_ITEM_SELECTED_POS = new DataComponentType<>("track_targeting_item_selected_pos");
    public static final DataComponentType<BezierTrackPointLocation> TRACK_TARGETING_ITEM_BEZIER = new DataComponentType<>("track_targeting_item_bezier");
    public static final DataComponentType<CompoundTag> TRAIN_SCHEDULE = new DataComponentType<>("train_schedule");
}
