// Stand-in for Create Fly's TrackVisual: the drawn curves of a track block entity; only the primary end of a
// curve draws it.
package com.zurrtum.create.client.content.trains.track;

import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class TrackVisual {
    protected final TrackBlockEntity blockEntity;
    public final List<BezierTrackVisual> curves = new ArrayList<>();

    public TrackVisual(TrackBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
        update();
    }

    public void update() {
        curves.clear();
        for (BezierConnection connection : blockEntity.getConnections().values()) {
            BezierTrackVisual curve = createInstance(connection);
            if (curve != null)
                curves.add(curve);
        }
    }

    private @Nullable BezierTrackVisual createInstance(BezierConnection bc) {
        if (!bc.isPrimary())
            return null;
        return new BezierTrackVisual(bc);
    }

    public record BezierTrackVisual(BezierConnection curve) {
    }
}
