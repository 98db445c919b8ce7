package dev.brilavex.trackwright.schedule;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.AllSchedules;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the schedule step.
 *
 * <p>It is registered unconditionally, not only when the setting is on. Editing a schedule that
 * carries the step without Trackwright on the client is refused per player.
 */
public final class ActorSteps {

	public static final Identifier ID = Identifier.fromNamespaceAndPath("trackwright", "contraption_controls");

	public static final String NEEDS_TRACKWRIGHT = "trackwright.schedule.needs_trackwright";

	private ActorSteps() {
	}

	/** Registers the instruction; adding it twice is avoided. */
	public static synchronized void register() {
		// Matching by id keeps a repeated call from adding a second entry. Synchronized, so two
		// calls cannot both find the id missing and both add it.
		boolean listed = AllSchedules.INSTRUCTION_TYPES.stream()
			.anyMatch(type -> type.getFirst().equals(ID));
		if (!listed) AllSchedules.INSTRUCTION_TYPES.add(Pair.of(ID,
			(Function<Identifier, ScheduleInstruction>) ActorStepInstruction::new));

		// Fail loudly if Create cannot build the step from its id.
		if (!(AllSchedules.createScheduleInstruction(ID) instanceof ActorStepInstruction)) {
			throw new IllegalStateException("Trackwright could not add its schedule step " + ID + " to Create's schedule list");
		}
	}

	/**
	 * Refuses the edit of a held schedule that carries a Trackwright step when the player's
	 * client lacks the mod, tells the player why, and returns true so the caller can drop the edit.
	 */
	public static boolean refuseEdit(ServerPlayer player) {
		// Players whose client has the mod are never refused.
		if (TrackwrightNetwork.hasTrackwright(player)) return false;

		// Read from the stack the player actually holds.
		ItemStack held = player.getMainHandItem();
		if (!held.is(AllItems.SCHEDULE)) return false;
		// A schedule item with no schedule data has no steps to protect.
		CompoundTag schedule = held.get(AllDataComponents.TRAIN_SCHEDULE);
		if (schedule == null || !contains(schedule)) return false;

		player.sendSystemMessage(Component.translatableWithFallback(
			NEEDS_TRACKWRIGHT,
			"This schedule has Trackwright steps, so it can only be changed with Trackwright installed"
		).withStyle(ChatFormatting.RED));
		// True tells the caller to drop the edit. The player has already been told why.
		return true;
	}

	/** Whether a schedule carries a Trackwright step. */
	public static boolean contains(CompoundTag schedule) {
		// This is compared with the "Id" string under each entry's "Instruction" tag. Non-compound
		// entries are skipped, and a missing tag or id reads as "" and never matches.
		String id = ID.toString();
		for (Tag entry : schedule.getListOrEmpty("Entries")) {
			if (!(entry instanceof CompoundTag compound)) continue;
			if (compound.getCompoundOrEmpty("Instruction").getStringOr("Id", "").equals(id))
				return true;
		}
		return false;
	}

}
