// Stand-in for Create's MovementContext: the state of one actor block of a moving contraption.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.UnaryOperator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public final Contraption contraption;
    public final Level world;
    public final BlockState state;
    public final CompoundTag blockEntityData;
    public CompoundTag data = new CompoundTag();
    public Vec3 position;
    public Vec3 motion = new Vec3(0, 0, 0);
    public UnaryOperator<Vec3> rotation = vector -> vector;
    public boolean stall;
    public boolean disabled;

    /**
     * The block's position inside the contraption, info.pos(), is not kept, unlike Create's
     * context, which stores it as localPos.
     */
    public MovementContext(Level world, StructureBlockInfo info, Contraption contraption) {
        this.world = world;
        this.state = info.state();
        this.blockEntityData = info.nbt();
        this.contraption = contraption;
    }
}
