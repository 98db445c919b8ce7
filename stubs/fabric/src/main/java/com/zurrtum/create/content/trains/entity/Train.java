// Stand-in for Create Fly's Train: its carriages and the speed it aims for.
package com.zurrtum.create.content.trains.entity;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;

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

    /// Lets every actor of the train's present carriages give up what stalls it.
    public void cancelStall() {
        for (Carriage carriage : carriages)
            carriage.forEachPresentEntity(entity -> entity.getContraption().getActors().forEach(actor -> {
                MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(actor.left.state());
                if (behaviour != null && actor.right != null)
                    behaviour.cancelStall(actor.right);
            }));
    }
}
