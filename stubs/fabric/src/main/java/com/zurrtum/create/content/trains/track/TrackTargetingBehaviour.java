// Stand-in for Create Fly's TrackTargetingBehaviour: the track point a station or signal sits on, maybe on a curve.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.api.behaviour.BlockEntityBehaviour;
import com.zurrtum.create.foundation.blockEntity.SmartBlockEntity;
import com.zurrtum.create.foundation.blockEntity.behaviour.BehaviourType;
import com.zurrtum.create.infrastructure.component.BezierTrackPointLocation;

import org.jspecify.annotations.Nullable;

public class TrackTargetingBehaviour<T> extends BlockEntityBehaviour {
    public static final BehaviourType<TrackTargetingBehaviour<?>> TYPE = new BehaviourType<>();

    public @Nullable BezierTrackPointLocation targetBezier;

    public TrackTargetingBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    public boolean isOnCurve() {
        return targetBezier != null;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
