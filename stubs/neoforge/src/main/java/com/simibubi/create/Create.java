// Stand-in for Create's main class: the railway manager.
package com.simibubi.create;

import com.simibubi.create.content.trains.GlobalRailwayManager;

public final class Create {
    public static final GlobalRailwayManager RAILWAYS = new GlobalRailwayManager();
}
