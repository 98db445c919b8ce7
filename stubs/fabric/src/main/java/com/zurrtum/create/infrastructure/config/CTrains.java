// Stand-in for Create Fly's CTrains: the train settings the mod reads.
package com.zurrtum.create.infrastructure.config;

import com.zurrtum.create.catnip.config.ConfigBase;

public class CTrains extends ConfigBase {
    public final ConfigInt maxTrackPlacementLength = new ConfigInt(32);
}
