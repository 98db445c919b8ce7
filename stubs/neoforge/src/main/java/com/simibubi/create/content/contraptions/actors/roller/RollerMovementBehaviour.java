// Stand-in for Create's RollerMovementBehaviour: the breaker of a roller, which also paves.
package com.simibubi.create.content.contraptions.actors.roller;

import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;

public class RollerMovementBehaviour extends BlockBreakingMovementBehaviour {
}
