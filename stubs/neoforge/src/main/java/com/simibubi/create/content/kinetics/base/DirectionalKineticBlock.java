// Stand-in for Create's DirectionalKineticBlock: a machine block facing one way.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class DirectionalKineticBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");

    public DirectionalKineticBlock() {
        super(2, true, false, false);
        addProperty(FACING, Direction.NORTH);
    }
}
