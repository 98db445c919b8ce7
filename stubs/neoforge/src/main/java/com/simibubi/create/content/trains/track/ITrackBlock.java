// Stand-in for Create's ITrackBlock: any block that is track.
package com.simibubi.create.content.trains.track;

public interface ITrackBlock {
}
