// Stand-in for Create's TrackTargetingBlockItem: the item of a station, signal or observer, which targets a track point (Trackwright only resolves the class).
package com.simibubi.create.content.trains.track;

public class TrackTargetingBlockItem {
}
