// Stand-in for Create's AbstractContraptionEntity: an entity carrying a contraption.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.tuple.MutablePair;

public class AbstractContraptionEntity extends Entity {
    private final Contraption contraption;

    public AbstractContraptionEntity(Level level, Contraption contraption) {
        super(level);
        this.contraption = contraption;
        contraption.entity = this;
    }

    public Contraption getContraption() {
        return contraption;
    }

    /** Moves the actors along: each actor (its block's centre, offset by the entity's position) visits a block it has
     * newly entered unless it is stalled, then ticks. */
    @Override
    public void tick() {
        for (MutablePair<StructureBlockInfo, MovementContext> actor : contraption.getActors()) {
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(actor.left.state());
            MovementContext context = actor.right;
            if (behaviour == null)
                continue;
            // Any rotation of the contraption is ignored here, while Create applies it when it
            // places an actor in the world.
            Vec3 at = Vec3.atCenterOf(actor.left.pos()).add(position());
            BlockPos cell = BlockPos.containing(at);
            boolean entered = context.position == null || !cell.equals(BlockPos.containing(context.position));
            if (context.position != null)
                context.motion = at.subtract(context.position);
            context.position = at;
            if (entered && !context.stall)
                behaviour.visitNewPosition(context, cell);
            behaviour.tick(context);
        }
    }
}
