package dev.brilavex.trackwright.schedule;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;
import com.zurrtum.create.content.contraptions.Contraption;
import com.zurrtum.create.content.contraptions.actors.contraptionControls.ContraptionControlsMovement;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;
import com.zurrtum.create.content.trains.entity.Carriage;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.infrastructure.packet.s2c.ContraptionDisableActorPacket;

import dev.brilavex.trackwright.mixin.CarriageAccessor;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.ValueInput;

import org.apache.commons.lang3.tuple.MutablePair;
import org.jspecify.annotations.Nullable;

/**
 * Turns contraption actors on and off by item id.
 *
 * <p>Loaded contraptions are changed directly and tracking clients are sent Create's own packet.
 * For a carriage whose entity is not present, the change is queued in the contraption's saved tag
 * and applied by {@link #applyPending} when the contraption is read back. Only the latest change
 * per actor is kept in the queue.
 */
public final class ActorSwitch {

	/** The queued settings, stored in each unloaded contraption's saved tag. */
	public static final String PENDING = "TrackwrightActorSteps";

	private static final String CONTRAPTION = "Contraption";
	private static final String ACTOR = "Actor";
	private static final String ON = "On";

	/**
	 * Cap on queued steps per contraption. Once it is exceeded, the oldest entries are dropped
	 * first: with 32 distinct actors already queued, a 33rd removes the earliest.
	 */
	private static final int MAX_PENDING = 32;

	private ActorSwitch() {
	}

	/** Identifies an item by namespaced id; empty string for none. */
	public static String idOf(ItemStack stack) {
		// "" stands for the blanket flag elsewhere, so an empty stack addresses every actor.
		if (stack.isEmpty()) return "";
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
	}

	/**
	 * Resolves a stored id back to an item. An empty id gives an empty stack ("no actor
	 * selected"), an id that does not name an item gives null.
	 */
	public static @Nullable ItemStack stackOf(String id) {
		if (id.isEmpty()) return ItemStack.EMPTY;
		// tryParse: a malformed stored id gives null instead of throwing.
		Identifier key = Identifier.tryParse(id);
		if (key == null) return null;
		Optional<Item> item = BuiltInRegistries.ITEM.getOptional(key);
		// Air resolves to an empty stack, which would be read as the blanket flag, so it is
		// treated as not naming an item.
		if (item.isEmpty() || item.get() == Items.AIR) return null;
		return new ItemStack(item.get());
	}

	/**
	 * Sets one actor on every contraption in the train: directly on present entities, queued on
	 * the saved tag of carriages with none present.
	 */
	public static void applyToTrain(Train train, ItemStack target, boolean on) {
		for (Carriage carriage : train.carriages) {
			// A one-element array so the lambda can record that a live contraption was found.
			boolean[] live = new boolean[1];
			carriage.forEachPresentEntity(entity -> {
				Contraption contraption = entity.getContraption();
				// An entity without a contraption does not count as live, so this carriage is
				// queued instead.
				if (contraption == null) return;
				live[0] = true;
				apply(contraption, target, on, (filter, enable) -> send(entity, filter, enable));
			});

			// The carriage's saved entity tag is changed in place; nothing is written back
			// separately.
			CompoundTag saved = ((CarriageAccessor) carriage)
				.trackwright$serialisedEntity();
			if (live[0]) {
				// The live contraption has been changed, so any queue on the saved tag is stale.
				saved.getCompound(CONTRAPTION).ifPresent(contraption -> contraption.remove(PENDING));
			} else {
				// Remembered on the tag the contraption is rebuilt from when the carriage loads.
				queue(saved, target, on);
			}
		}
	}

	/**
	 * Sets one actor on a contraption and reports each change to the sender, so the caller can
	 * send Create's own packet for it. An empty filter addresses the global flag.
	 */
	public static void apply(Contraption contraption, ItemStack target, boolean on, Sender sender) {
		List<ItemStack> disabled = contraption.getDisabledActors();

		if (target.isEmpty()) {
			// The blanket flag: nothing to do if it is already in the asked state.
			if (on ? disabled.isEmpty() : disabled.size() == 1 && disabled.getFirst().isEmpty())
				return;
			// Clearing also drops per-actor entries: blanket on re-enables everything, and blanket
			// off replaces them.
			disabled.clear();
			if (!on) disabled.add(ItemStack.EMPTY);
			contraption.setActorsActive(ItemStack.EMPTY, on);
			sender.send(ItemStack.EMPTY, on);
			return;
		}

		// A single empty entry anywhere means every actor is off.
		boolean allOff = disabled.stream().anyMatch(ItemStack::isEmpty);

		if (!on) {
			// Already off, either by the blanket or by its own entry.
			if (allOff || contraption.isActorTypeDisabled(target)) return;
			// A copy, so later changes to the caller's stack do not alter the list.
			disabled.add(target.copy());
			contraption.setActorsActive(target, false);
			sender.send(target, false);
			return;
		}

		// Lifting the blanket for one actor: every other actor type is disabled on its own instead.
		if (allOff) {
			// Example: with the blanket off and actors of types A and B, turning A on leaves the
			// list as [B], with A switched on.
			disabled.removeIf(ItemStack::isEmpty);
			for (MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> pair : contraption.getActors()) {
				MovementContext context = pair.getRight();
				if (context == null) continue;
				MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(pair.getLeft().state());
				if (behaviour == null) continue;
				ItemStack type = behaviour.canBeDisabledVia(context);
				// This skips actors that cannot be disabled, the target itself, and types already
				// listed, so each type is added once.
				if (type == null || ContraptionControlsMovement.isSameFilter(type, target)
					|| contraption.isActorTypeDisabled(type))
					continue;
				disabled.add(type);
				sender.send(type, false);
			}
		}

		// Every entry matching the target is removed. wasOff is true if at least one was found.
		boolean wasOff = disabled.removeIf(actor -> ContraptionControlsMovement.isSameFilter(actor, target));
		// When neither holds, the target was already on, so nothing is sent.
		if (allOff || wasOff) {
			contraption.setActorsActive(target, true);
			sender.send(target, true);
		}
	}

	/** Applies the settings queued while the contraption was unloaded. */
	public static void applyPending(Contraption contraption, ValueInput view) {
		for (ValueInput step : view.childrenListOrEmpty(PENDING)) {
			// Ids that no longer name an item are skipped.
			ItemStack target = ActorSwitch.stackOf(step.getStringOr(ACTOR, ""));
			// A step with no "On" key turns its actor on. No packets are sent while the
			// contraption is being read.
			if (target != null) apply(contraption, target, step.getBooleanOr(ON, true), NOBODY);
		}
	}

	/**
	 * Discards every report.
	 */
	private static final Sender NOBODY = (filter, on) -> { };

	private static void queue(CompoundTag entity, ItemStack target, boolean on) {
		Optional<CompoundTag> found = entity.getCompound(CONTRAPTION);
		// Without a contraption tag there is nowhere to queue, so the change is dropped.
		if (found.isEmpty()) return;
		CompoundTag contraption = found.get();

		// Earlier entries for the same actor are dropped so only the latest one counts; the
		// blanket flag replaces the whole queue.
		String id = idOf(target);
		ListTag kept = new ListTag();
		if (!id.isEmpty()) for (Tag tag : contraption.getListOrEmpty(PENDING)) {
			if (tag instanceof CompoundTag step && !step.getStringOr(ACTOR, "").equals(id)) kept.add(step);
		}
		CompoundTag step = new CompoundTag();
		step.putString(ACTOR, id);
		step.putBoolean(ON, on);
		// The newest step goes last, so applyPending replays it after older ones and the cap trims
		// from the front.
		kept.add(step);
		while (kept.size() > MAX_PENDING) kept.remove(0);

		contraption.put(PENDING, kept);
	}

	private static void send(CarriageContraptionEntity entity, ItemStack filter, boolean enable) {
		// Entities in a client-side level are skipped; packets go out only from the server.
		if (!(entity.level() instanceof ServerLevel level)) return;
		// Keeps the clients tracking the carriage in step with the server's actor list.
		level.getChunkSource().sendToTrackingPlayers(entity, new ContraptionDisableActorPacket(entity.getId(), filter.copy(), enable));
	}

	@FunctionalInterface
	public interface Sender {
		/**
		 * An empty filter addresses the blanket flag rather than a single actor type.
		 */
		void send(ItemStack filter, boolean enable);
	}

}
