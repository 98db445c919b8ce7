// Stand-in for Create Fly's ITrackBlock: marks blocks trains run on.
package com.zurrtum.create.content.trains.track;

public interface ITrackBlock {
}
