// Stand-in for Create's CurvedTrackDestroyPacket: a client breaking a curve (Trackwright only resolves the class).
package com.simibubi.create.content.trains.track;

public class CurvedTrackDestroyPacket {
}
