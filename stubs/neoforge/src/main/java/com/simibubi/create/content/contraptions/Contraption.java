// Stand-in for Create's Contraption: the blocks moved together, their actors, the actors turned off and the seats.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsMovement;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.apache.commons.lang3.tuple.MutablePair;

public class Contraption {
    public AbstractContraptionEntity entity;
    private final List<MutablePair<StructureBlockInfo, MovementContext>> actors = new ArrayList<>();
    private final List<ItemStack> disabledActors = new ArrayList<>();
    private final Map<UUID, Integer> seatMapping = new HashMap<>();

    public List<MutablePair<StructureBlockInfo, MovementContext>> getActors() {
        return actors;
    }

    public List<ItemStack> getDisabledActors() {
        return disabledActors;
    }

    public Map<UUID, Integer> getSeatMapping() {
        return seatMapping;
    }

    public boolean isActorTypeDisabled(ItemStack filter) {
        return disabledActors.stream().anyMatch(disabled -> ContraptionControlsMovement.isSameFilter(disabled, filter));
    }

    /** Turns the actors that match the filter (all of them for an empty filter) on or off. */
    public void setActorsActive(ItemStack filter, boolean enable) {
        for (MutablePair<StructureBlockInfo, MovementContext> actor : actors)
            if (filter.isEmpty() || ContraptionControlsMovement.isSameFilter(new ItemStack(actor.left.state().getBlock()), filter))
                actor.right.disabled = !enable;
    }

    /** Writes what readNBT reads. */
    public CompoundTag writeNBT(boolean spawnPacket) {
        // Only the disabled actors are saved here. Create's contraption also writes its blocks,
        // actors, seats and more.
        ListTag disabled = new ListTag();
        for (ItemStack stack : disabledActors) {
            CompoundTag actor = new CompoundTag();
            actor.putString("Id", stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            disabled.add(actor);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.put("DisabledActors", disabled);
        return nbt;
    }

    /** Reads the actors turned off: each an item id, "" for all of them. */
    public void readNBT(Level world, CompoundTag nbt, boolean spawnData) {
        disabledActors.clear();
        for (Tag tag : nbt.getList("DisabledActors", Tag.TAG_COMPOUND)) {
            ResourceLocation id = ResourceLocation.tryParse(((CompoundTag) tag).getString("Id"));
            disabledActors.add(id == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR)));
        }
    }
}
