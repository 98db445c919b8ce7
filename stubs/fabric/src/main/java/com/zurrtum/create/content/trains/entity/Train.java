// Stand-in for Create Fly's Train: its carriages and the speed it aims for.
package com.zurrtum.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class Train {
    public final UUID id = UUID.randomUUID();
    public final List<Carriage> carriages = new ArrayList<>();
    public double targetSpeed;

    public void forEachTravellingPoint(Consumer<TravellingPoint> action) {
        carriages.forEach(carriage -> carriage.points.forEach(action));
    }
}
