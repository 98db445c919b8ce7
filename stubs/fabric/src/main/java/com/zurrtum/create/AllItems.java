// Stand-in for Create Fly's AllItems: the items the mod names.
package com.zurrtum.create;

import com.zurrtum.create.content.trains.track.TrackBlockItem;

import net.minecraft.world.item.Item;

public final class AllItems {
    public static final Item SCHEDULE = new Item("create:schedule");
    public static final Item CONTRAPTION_CONTROLS = new Item("create:contraption_controls");
    public static final TrackBlockItem TRACK = new TrackBlockItem(AllBlocks.TRACK);
}
