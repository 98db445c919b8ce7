package dev.brilavex.trackwright.schedule;

import com.zurrtum.create.content.trains.graph.DiscoveredPath;
import com.zurrtum.create.content.trains.schedule.ScheduleRuntime;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import dev.brilavex.trackwright.config.ServerConfig;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A schedule step that switches one contraption actor on or off by item id.
 *
 * <p>The stored id is resolved again each time the step runs; an id that no longer names an item
 * makes the step do nothing but move on.
 */
public final class ActorStepInstruction extends ScheduleInstruction {

	public static final String ACTOR = "Actor";
	public static final String MODE = "Mode";

	public static final int TURN_ON = 0;
	public static final int TURN_OFF = 1;

	/**
	 * A new step starts with no actor (an empty id) and in the turn-on mode.
	 */
	public ActorStepInstruction(Identifier id) {
		super(id);
		data.putString(ACTOR, "");
		data.putInt(MODE, TURN_ON);
	}

	/**
	 * The step ends as soon as it starts, so it takes no conditions.
	 */
	@Override
	public boolean supportsConditions() {
		return false;
	}

	public String actorId() {
		return data.getStringOr(ACTOR, "");
	}

	public void setActor(ItemStack stack) {
		data.putString(ACTOR, ActorSwitch.idOf(stack));
	}

	/** Null when the item is gone, empty when none is set, the item otherwise. */
	public @Nullable ItemStack actor() {
		return ActorSwitch.stackOf(actorId());
	}

	/**
	 * Any stored mode other than TURN_OFF counts as turning on.
	 */
	public boolean turnsOn() {
		return intData(MODE) != TURN_OFF;
	}

	@Override
	public @Nullable DiscoveredPath start(ScheduleRuntime runtime, Level level) {
		// Only the server switches actors; the step then ends at once.
		ItemStack actor = actor();
		// An empty stack still goes through and addresses every actor at once. Only null, meaning
		// the item is gone, skips the switch, as does the client side or the setting being off.
		if (actor != null && !level.isClientSide() && ServerConfig.get().contraptionControlsSchedule())
			ActorSwitch.applyToTrain(runtime.train, actor, turnsOn());
		// The schedule advances whether or not anything was switched. The null path means the step
		// needs no travel.
		runtime.state = ScheduleRuntime.State.PRE_TRANSIT;
		runtime.currentEntry++;
		return null;
	}

}
