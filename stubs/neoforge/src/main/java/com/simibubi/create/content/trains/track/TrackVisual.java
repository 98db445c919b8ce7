// Stand-in for Create's TrackVisual: the visual of a track post, drawing the curves that start there as primary.
package com.simibubi.create.content.trains.track;

import java.util.ArrayList;
import java.util.List;

public class TrackVisual {
    protected final TrackBlockEntity blockEntity;
    public final List<BezierConnection> drawn = new ArrayList<>();

    public TrackVisual(TrackBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
        blockEntity.getConnections().values().forEach(this::createInstance);
    }

    private void createInstance(BezierConnection connection) {
        if (connection.isPrimary())
            drawn.add(connection);
    }
}
