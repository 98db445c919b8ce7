// Stand-in for Create's CTrains: the train settings Trackwright reads.
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CTrains extends ConfigBase {
    public final ConfigInt maxTrackPlacementLength = new ConfigInt(32);
}
