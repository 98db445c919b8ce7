package dev.brilavex.trackwright.schedule;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsMovement;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionDisableActorPacket;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.mixin.CarriageAccessor;

import java.util.List;
import java.util.Optional;

import net.createmod.catnip.platform.CatnipServices;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.apache.commons.lang3.tuple.MutablePair;
import org.jspecify.annotations.Nullable;

/**
 * Turns one kind of contraption actor off and back on from outside the contraption, the way
 * Contraption Controls do.
 *
 * <p>Clients tracking a loaded carriage are told through {@code ContraptionDisableActorPacket};
 * carriages that are not loaded get the change queued in their saved entity tag under
 * {@value #PENDING}.
 */
public final class ActorSwitch {

    /**
     * Key in a saved contraption tag under which toggles wait until the contraption is loaded again.
     */
    public static final String PENDING = "TrackwrightActorSteps";

    private static final String CONTRAPTION = "Contraption";
    private static final String ACTOR = "Actor";
    private static final String ON = "On";

    /**
     * Most toggles kept queued per contraption; the oldest are dropped first.
     */
    private static final int MAX_PENDING = 32;

    /** Sends nothing; used for contraptions that are not in the world yet. */
    private static final Sender NOBODY = (filter, enable) -> {};

    /**
     * How a toggle reaches connected clients; {@code Contraption.setActorsActive} flips the state on
     * the server, and for a loaded carriage the packet makes the clients agree.
     */
    @FunctionalInterface
    public interface Sender {
        void send(ItemStack filter, boolean enable);
    }

    private ActorSwitch() {}

    /** The registry id of the stack's item, or {@code ""} for an empty stack. */
    public static String idOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return "";
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * The actor a step names, by what it is matched against.
     *
     * @return {@code EMPTY} for "all actors", the item itself for one of them, or {@code null} when
     *         the id resolves to nothing
     */
    public static @Nullable ItemStack stackOf(String id) {
        if (id.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) {
            return null;
        }
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(key);
        if (item.isEmpty() || item.get() == Items.AIR) {
            return null;
        }
        return new ItemStack(item.get());
    }

    /**
     * Turns {@code target} off or on for every contraption of {@code train}: directly where the
     * carriage's entity is present, otherwise queued in its saved entity tag.
     */
    public static void applyToTrain(Train train, ItemStack target, boolean on) {
        for (Carriage carriage : train.carriages) {
            // One-element array so the lambda can record whether any present entity carried a
            // contraption.
            boolean[] live = new boolean[1];
            carriage.forEachPresentEntity(entity -> {
                Contraption contraption = entity.getContraption();
                if (contraption == null) {
                    return;
                }
                live[0] = true;
                apply(contraption, target, on, (filter, enable) -> send(entity, filter, enable));
            });
            CompoundTag saved = ((CarriageAccessor) carriage).trackwright$serialisedEntity();
            if (live[0]) {
                /*
                 * The live contraption has taken the change; drop anything still queued in its
                 * saved tag.
                 */
                if (saved.contains(CONTRAPTION, Tag.TAG_COMPOUND)) {
                    saved.getCompound(CONTRAPTION).remove(PENDING);
                }
            } else {
                /*
                 * No contraption present: queue the change in the saved tag so it is applied when
                 * the contraption is next loaded.
                 */
                queue(saved, target, on);
            }
        }
    }

    /**
     * Applies one toggle to a contraption, reporting each change of actor state to {@code sender}.
     */
    public static void apply(Contraption contraption, ItemStack target, boolean on, Sender sender) {
        List<ItemStack> disabled = contraption.getDisabledActors();

        if (target.isEmpty()) {
            // Already in the requested state: on means nothing is disabled, and off means the list
            // holds only the empty-stack marker. In that case nothing is sent.
            if (on ? disabled.isEmpty() : disabled.size() == 1 && disabled.getFirst().isEmpty()) {
                return;
            }
            // A blanket toggle replaces any per-actor entries. Off leaves only the empty marker,
            // and on leaves the list empty.
            disabled.clear();
            if (!on) {
                disabled.add(ItemStack.EMPTY);
            }
            contraption.setActorsActive(ItemStack.EMPTY, on);
            sender.send(ItemStack.EMPTY, on);
            return;
        }

        /*
         * An empty stack in the disabled list means every actor is off.
         */
        boolean allOff = disabled.stream().anyMatch(ItemStack::isEmpty);
        if (!on) {
            // Already off, either through the blanket marker or by name, so nothing changes and
            // nothing is sent.
            if (allOff || contraption.isActorTypeDisabled(target)) {
                return;
            }
            // Stored as a copy, so later changes to the caller's stack do not alter the list.
            disabled.add(target.copy());
            contraption.setActorsActive(target, false);
            sender.send(target, false);
            return;
        }

        // Example: with the list [EMPTY], actors A, B and C, and target B, the list becomes [A, C]
        // and B is switched on below.
        if (allOff) {
            /*
             * Lifting a blanket off for one actor: every other actor type that can be disabled is
             * disabled by name instead, so only the target comes back on.
             */
            disabled.removeIf(ItemStack::isEmpty);
            for (MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> pair : contraption.getActors()) {
                MovementContext context = pair.getRight();
                if (context == null) {
                    continue;
                }
                // Actors with no context, no behaviour or no disable type cannot be controlled and
                // are skipped. Types already listed are not added twice.
                MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(pair.getLeft().state());
                if (behaviour == null) {
                    continue;
                }
                ItemStack type = behaviour.canBeDisabledVia(context);
                if (type == null || ContraptionControlsMovement.isSameFilter(type, target)
                        || contraption.isActorTypeDisabled(type)) {
                    continue;
                }
                disabled.add(type);
                sender.send(type, false);
            }
        }

        // Removes every entry matching the target filter. wasOff is true only if the target had
        // been disabled by name.
        boolean wasOff = disabled.removeIf(stack -> ContraptionControlsMovement.isSameFilter(stack, target));
        // Under a blanket off, the target was off even when it was not listed, so it is switched
        // on in either case.
        if (allOff || wasOff) {
            contraption.setActorsActive(target, true);
            sender.send(target, true);
        }
    }

    /** Applies every toggle queued in {@code nbt} to the contraption read from it. */
    public static void applyPending(Contraption contraption, CompoundTag nbt) {
        // Replayed in queue order through NOBODY, as the contraption is not in the world yet.
        for (Tag tag : nbt.getList(PENDING, Tag.TAG_COMPOUND)) {
            if (!(tag instanceof CompoundTag step)) {
                continue;
            }
            /*
             * A toggle whose item no longer resolves is skipped.
             */
            ItemStack target = stackOf(TagReads.stringOr(step, ACTOR, ""));
            if (target != null) {
                // A step with no On flag is treated as turning on.
                apply(contraption, target, TagReads.booleanOr(step, ON, true), NOBODY);
            }
        }
    }

    /**
     * Queues a toggle in a saved carriage entity tag.
     *
     * <p>Only the newest toggle per actor is kept; a toggle for all actors replaces the whole queue.
     */
    private static void queue(CompoundTag entity, ItemStack target, boolean on) {
        // Without a saved contraption compound there is nothing to queue into, so the toggle is
        // not kept.
        if (!entity.contains(CONTRAPTION, Tag.TAG_COMPOUND)) {
            return;
        }
        CompoundTag contraption = entity.getCompound(CONTRAPTION);
        String id = idOf(target);

        ListTag kept = new ListTag();
        // An all-actors toggle (empty id) starts from an empty list and so replaces the whole
        // queue. Otherwise earlier toggles for the same actor are dropped, and all other entries,
        // blanket ones included, keep their order.
        if (!id.isEmpty()) {
            for (Tag existing : contraption.getList(PENDING, Tag.TAG_COMPOUND)) {
                if (existing instanceof CompoundTag step && !TagReads.stringOr(step, ACTOR, "").equals(id)) {
                    kept.add(step);
                }
            }
        }
        CompoundTag step = new CompoundTag();
        step.putString(ACTOR, id);
        step.putBoolean(ON, on);
        kept.add(step);
        // The newest entry goes last, so trimming from index 0 drops the oldest. For example, 32
        // kept entries plus a new one for another actor make 33, and the first is removed.
        while (kept.size() > MAX_PENDING) {
            kept.remove(0);
        }
        contraption.put(PENDING, kept);
    }

    private static void send(CarriageContraptionEntity entity, ItemStack filter, boolean enable) {
        // Only a server level sends anything, and the packet gets its own copy of the filter.
        if (entity.level() instanceof ServerLevel) {
            CatnipServices.NETWORK.sendToClientsTrackingEntity(entity,
                    new ContraptionDisableActorPacket(entity.getId(), filter.copy(), enable));
        }
    }
}
