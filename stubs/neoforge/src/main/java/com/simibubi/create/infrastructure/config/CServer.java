// Stand-in for Create's CServer: the server config, with its trains section.
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CServer extends ConfigBase {
    public final CTrains trains = new CTrains();
}
