// Stand-in for Create Fly's TrackRenderer: only loaded by the mod's startup check.
package com.zurrtum.create.client.content.trains.track;

public class TrackRenderer {
}
