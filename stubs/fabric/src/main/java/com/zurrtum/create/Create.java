// Stand-in for Create Fly's Create: the railway manager.
package com.zurrtum.create;

import com.zurrtum.create.content.trains.GlobalRailwayManager;

public final class Create {
    public static final GlobalRailwayManager RAILWAYS = new GlobalRailwayManager();
}
