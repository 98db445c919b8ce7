// Stand-in for Create Fly's GlobalRailwayManager: the train graphs and trains. One manager serves both sides here.
package com.zurrtum.create.content.trains;

import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.graph.TrackGraph;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.LevelAccessor;

public class GlobalRailwayManager {
    public final Map<UUID, TrackGraph> trackNetworks = new HashMap<>();
    public final Map<UUID, Train> trains = new HashMap<>();

    public GlobalRailwayManager sided(LevelAccessor level) {
        return this;
    }
}
