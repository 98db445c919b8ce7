// Stand-in for Create's TrackTargetingBehaviour: the track point a station, signal or observer stands on, maybe on a
// curve.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import org.jspecify.annotations.Nullable;

public class TrackTargetingBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<TrackTargetingBehaviour> TYPE = new BehaviourType<>();

    public @Nullable BezierTrackPointLocation targetBezier;

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public boolean isOnCurve() {
        return targetBezier != null;
    }
}
