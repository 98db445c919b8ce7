// Stand-in for Create Fly's DrillMovementBehaviour: a drill breaks what it enters.
package com.zurrtum.create.content.kinetics.drill;

import com.zurrtum.create.content.kinetics.base.BlockBreakingMovementBehaviour;

public class DrillMovementBehaviour extends BlockBreakingMovementBehaviour {
}
