// Stand-in for Create Fly's AllBlocks: the track blocks.
package com.zurrtum.create;

import com.zurrtum.create.content.trains.track.FakeTrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlock;

import net.minecraft.world.level.block.Block.Properties;

public final class AllBlocks {
    public static final TrackBlock TRACK = new TrackBlock(Properties.of("create:track").strength(0.8f).noOcclusion());
    public static final FakeTrackBlock FAKE_TRACK = new FakeTrackBlock(Properties.of("create:fake_track").replaceable());
}
