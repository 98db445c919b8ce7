// Stand-in for Create's CarriageContraption: the contraption of a train carriage.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.Contraption;

public class CarriageContraption extends Contraption {
}
