// Stand-in for Create's TrackRenderer: draws the curves of a track post (Trackwright only resolves the class).
package com.simibubi.create.content.trains.track;

public class TrackRenderer {
}
