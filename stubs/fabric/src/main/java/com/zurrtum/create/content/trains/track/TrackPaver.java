// Stand-in for Create Fly's TrackPaver: only loaded by the mod's startup check.
package com.zurrtum.create.content.trains.track;

public class TrackPaver {
}
