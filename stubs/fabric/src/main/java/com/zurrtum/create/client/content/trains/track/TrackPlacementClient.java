// Stand-in for Create Fly's TrackPlacementClient: the client's track placement preview; hintPos is the track it
// hints at.
package com.zurrtum.create.client.content.trains.track;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

public class TrackPlacementClient {
    static @Nullable BlockPos hintPos;
}
