// Stand-in for Create Fly's MovementContext: one actor of a moving contraption, with its saved data.
package com.zurrtum.create.content.contraptions.behaviour;

import com.zurrtum.create.content.contraptions.Contraption;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class MovementContext {
    public final Contraption contraption;
    public final Level world;
    public final BlockState state;
    public @Nullable CompoundTag blockEntityData;
    public CompoundTag data = new CompoundTag();
    public @Nullable Vec3 position;
    public Vec3 motion = new Vec3(0, 0, 0);
    /// From the contraption's frame to the world's.
    public @Nullable Function<Vec3, Vec3> rotation = v -> v;
    public boolean stall;
    public boolean disabled;

    public MovementContext(Level world, BlockState state, Contraption contraption) {
        this.world = world;
        this.state = state;
        this.contraption = contraption;
    }
}
