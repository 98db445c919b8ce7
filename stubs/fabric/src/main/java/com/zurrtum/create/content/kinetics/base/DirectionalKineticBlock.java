// Stand-in for Create Fly's DirectionalKineticBlock: a kinetic block facing one way.
package com.zurrtum.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class DirectionalKineticBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");

    public DirectionalKineticBlock(Properties properties) {
        super(properties.property(FACING, Direction.NORTH));
    }
}
