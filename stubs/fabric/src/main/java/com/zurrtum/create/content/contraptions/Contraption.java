// Stand-in for Create Fly's Contraption: the blocks a contraption carries, its actors, seats and the actor types
// switched off (by item; an empty stack switches all off).
package com.zurrtum.create.content.contraptions;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;
import com.zurrtum.create.content.contraptions.actors.contraptionControls.ContraptionControlsMovement;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.ValueInput;

import org.apache.commons.lang3.tuple.MutablePair;
import org.jspecify.annotations.Nullable;

public class Contraption {
    public @Nullable AbstractContraptionEntity entity;
    protected final List<ItemStack> disabledActors = new ArrayList<>();
    protected final List<MutablePair<StructureTemplate.StructureBlockInfo, MovementContext>> actors = new ArrayList<>();
    protected final Map<UUID, Integer> seatMapping = new HashMap<>();

    public List<ItemStack> getDisabledActors() {
        return disabledActors;
    }

    public List<MutablePair<StructureTemplate.StructureBlockInfo, MovementContext>> getActors() {
        return actors;
    }

    public Map<UUID, Integer> getSeatMapping() {
        return seatMapping;
    }

    public boolean isActorTypeDisabled(ItemStack filter) {
        return disabledActors.stream().anyMatch(disabled -> ContraptionControlsMovement.isSameFilter(disabled, filter));
    }

    public void setActorsActive(ItemStack filter, boolean enable) {
        for (MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor : actors) {
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(actor.getLeft().state());
            if (behaviour == null || actor.getRight() == null)
                continue;
            ItemStack type = behaviour.canBeDisabledVia(actor.getRight());
            if (type != null && (filter.isEmpty() || ContraptionControlsMovement.isSameFilter(type, filter)))
                actor.getRight().disabled = !enable;
        }
    }

    /// Writes what read reads.
    public CompoundTag writeNBT(boolean spawnPacket) {
        ListTag disabled = new ListTag();
        for (ItemStack stack : disabledActors) {
            CompoundTag actor = new CompoundTag();
            actor.putString("id", stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            disabled.add(actor);
        }
        // Only the switched-off actor types are written, each as its item id alone, and
        // spawnPacket is ignored; Create's writeNBT also saves the carried blocks, actors, seats
        // and more, and keeps whole item stacks.
        CompoundTag nbt = new CompoundTag();
        nbt.put("DisabledActors", disabled);
        return nbt;
    }

    /// Reads the switched-off actor types (item ids, "" for all).
    public void read(Level level, ValueInput view, boolean spawnData) {
        disabledActors.clear();
        for (ValueInput actor : view.childrenListOrEmpty("DisabledActors")) {
            String id = actor.getStringOr("id", "");
            Identifier key = Identifier.tryParse(id);
            disabledActors.add(id.isEmpty() || key == null ? ItemStack.EMPTY
                : BuiltInRegistries.ITEM.getOptional(key).map(ItemStack::new).orElse(ItemStack.EMPTY));
        }
    }
}
