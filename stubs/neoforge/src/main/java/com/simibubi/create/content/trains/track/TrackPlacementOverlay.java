// Stand-in for Create's TrackPlacementOverlay: draws the placement hint on the HUD (Trackwright only resolves the class).
package com.simibubi.create.content.trains.track;

public class TrackPlacementOverlay {
}
