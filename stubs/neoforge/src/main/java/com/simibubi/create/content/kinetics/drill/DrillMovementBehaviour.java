// Stand-in for Create's DrillMovementBehaviour: the breaker of a drill.
package com.simibubi.create.content.kinetics.drill;

import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;

public class DrillMovementBehaviour extends BlockBreakingMovementBehaviour {
}
