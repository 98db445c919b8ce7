// Stand-in for Create Fly's AllDataComponents: the item data the mod reads.
package com.zurrtum.create;

import com.zurrtum.create.infrastructure.component.BezierTrackPointLocation;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;

public final class AllDataComponents {
    public static final DataComponentType<ConnectingFrom> TRACK_CONNECTING_FROM = new DataComponentType<>("create:track_connecting_from");
    public static final DataComponentType<Boolean> TRACK_EXTENDED_CURVE = new DataComponentType<>("create:track_extend_curve");
    public static final DataComponentType<BlockPos> TRACK_TARGETING_ITEM_SELECTED_POS = new DataComponentType<>("create:track_targeting_item_selected_pos");
    public static final DataComponentType<BezierTrackPointLocation> TRACK_TARGETING_ITEM_BEZIER = new DataComponentType<>("create:track_targeting_item_bezier");
    public static final DataComponentType<CompoundTag> TRAIN_SCHEDULE = new DataComponentType<>("create:train_schedule");
}
