// Stand-in for Create Fly's CarriageContraption: the contraption of a train carriage.
package com.zurrtum.create.content.trains.entity;

import com.zurrtum.create.content.contraptions.Contraption;

public class CarriageContraption extends Contraption {
}
