// Stand-in for Create's GlobalRailwayManager: the track graphs and the trains. One process plays both sides, so both
// sides share one manager.
package com.simibubi.create.content.trains;

import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.TrackGraph;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.LevelAccessor;

public class GlobalRailwayManager {
    public Map<UUID, TrackGraph> trackNetworks = new HashMap<>();
    public Map<UUID, Train> trains = new HashMap<>();

    public GlobalRailwayManager sided(LevelAccessor level) {
        return this;
    }
}
