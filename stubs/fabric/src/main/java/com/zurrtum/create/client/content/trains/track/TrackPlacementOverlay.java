// Stand-in for Create Fly's TrackPlacementOverlay: only loaded by the mod's startup check.
package com.zurrtum.create.client.content.trains.track;

public class TrackPlacementOverlay {
}
