// Stand-in for Create Fly's CServer: the server config.
package com.zurrtum.create.infrastructure.config;

import com.zurrtum.create.catnip.config.ConfigBase;

public class CServer extends ConfigBase {
    public final CTrains trains = new CTrains();
}
