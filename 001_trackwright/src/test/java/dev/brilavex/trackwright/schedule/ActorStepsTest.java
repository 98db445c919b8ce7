/*
 * Checks Trackwright's contraption controls schedule step, ActorSteps, inside Create's schedule
 * system: its single entry in Schedule.INSTRUCTION_TYPES, how a ScheduleRuntime runs it on a
 * train's carriages, how ScheduleEditPacket keeps it from players without Trackwright, and how
 * ScheduleScreen shows and offers it. Steps are built as raw NBT by step and schedule, read with
 * Schedule.fromTag and run by ticking a runtime, whose currentEntry shows whether the train moved
 * on. What a step did is read from each contraption's disabled actors and from the packets
 * recorded on the first player's connection. Schedule.INSTRUCTION_TYPES is static and outlives
 * each server, so extra types are added only when absent and the taken-id start runs in a separate
 * JVM.
 */
package dev.brilavex.trackwright.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionDisableActorPacket;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.schedule.ScheduleEditPacket;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.content.trains.schedule.ScheduleScreen;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

import dev.brilavex.trackwright.example.NeoForgeStart;
import dev.brilavex.trackwright.track.TrackPlacementTest;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.platform.CatnipServices;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schedule step that switches a train's actors: registered at start, run by the train, guarded, edited. */
class ActorStepsTest {
	/**
	 * Thirty-three actor items registered once at class load under the test namespace; one more
	 * than the 32 changes an unloaded carriage keeps, so the oldest is pushed out.
	 */
	private static final List<Item> ACTORS = IntStream.range(0, 33).mapToObj(i -> Registry.register(BuiltInRegistries.ITEM,
		ResourceLocation.fromNamespaceAndPath("test", "actor_" + i), new Item())).toList();
	/**
	 * Ids for the Wait type; there are two so the type picker has a neighbour to scroll to.
	 */
	private static final ResourceLocation WAIT = ResourceLocation.fromNamespaceAndPath("test", "wait"), WAIT_LONGER = ResourceLocation.fromNamespaceAndPath("test", "wait_longer");

	@TempDir
	Path gameDir;

	@Test
	void startListsTheStepOnceAndFailsLoudlyWhenItsIdMakesAnotherInstruction() throws Exception {
		// The list is static and other tests in this JVM start servers too, so finding one entry
		// shows that start does not add the step twice.
		NeoForgeStart.start(gameDir).stop();
		assertEquals(1, Schedule.INSTRUCTION_TYPES.stream().filter(type -> type.getFirst().equals(ActorSteps.ID)).count());

		// Reruns the same java binary with the same JVM arguments and class path, main class
		// TakenId and the game directory; a child process keeps the taken id out of the static
		// list the other tests share.
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), TakenId.class.getName(), gameDir.toString()));
		// Merged error output puts the mod's log line, written to standard error, into the single
		// stream read below.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe while this
		// process waits.
		String output = new String(process.getInputStream().readAllBytes());
		// A nonzero exit code means start ended the process with a failure instead of finishing
		// normally.
		assertNotEquals(0, process.waitFor());
		assertTrue(output.contains("could not add its schedule step trackwright:contraption_controls"), output);
	}

	/** Starts where another instruction already has the step's id. */
	static final class TakenId {
		public static void main(String[] args) {
			// Registers a Wait under ActorSteps.ID before start, so the step's own registration
			// finds the id already taken.
			Schedule.INSTRUCTION_TYPES.add(Pair.of(ActorSteps.ID, () -> new Wait(WAIT)));
			NeoForgeStart.start(Path.of(args[0]));
		}
	}

	@Test
	void aTrainAtTheStepSwitchesItsContraptionsTellsTheirClientsQueuesForUnloadedOnesAndMovesOn() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerLevel level = server.overworld();
		// Packets the server sent to the first player, in order; the last one is the newest.
		List<Object> sent = server.getPlayerList().getPlayers().getFirst().connection.getConnection().sent;
		Train train = new Train();
		// Two carriages of one train; the second loses its entity, so its change cannot be applied
		// at once.
		Carriage live = carriage(train, level), unloaded = carriage(train, level);
		unloaded.unloadEntity();
		// Entry 0 turns actor_0 off (mode 1), entry 1 turns every actor on (empty actor, mode 0).
		ScheduleRuntime runtime = runtime(train, step("test:actor_0", false), step("", true));

		// One tick runs entry 0 and moves on at once: the live contraption disables actor_0, its
		// client is told with enable false, and currentEntry becomes 1.
		runtime.tick(level);
		assertEquals(List.of(ACTORS.getFirst()), disabled(live));
		assertPacket(sent.getLast(), live, ACTORS.getFirst(), false);
		assertEquals(1, runtime.currentEntry);
		// The unloaded carriage still has no entity; its change waits and is applied when
		// loadEntity builds one.
		assertNull(unloaded.entity);
		assertEquals(List.of(ACTORS.getFirst()), disabled(unloaded.loadEntity(level)));

		// Entry 1 clears the disabled list on both carriages; the last packet goes to the reloaded
		// carriage with the empty stack's item as the filter for all actors, and currentEntry
		// reaches 2.
		runtime.tick(level);
		assertEquals(List.of(), disabled(live));
		assertEquals(List.of(), disabled(unloaded));
		assertPacket(sent.getLast(), unloaded, ItemStack.EMPTY.getItem(), true);
		assertEquals(2, runtime.currentEntry);
		server.stop();
	}

	@Test
	void anUnloadedCarriageKeepsOnlyTheNewest32Changes() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		Train train = new Train();
		Carriage carriage = carriage(train, server.overworld());
		carriage.unloadEntity();
		// One step per actor, each turning a different one off, so 33 ticks queue 33 changes on
		// the unloaded carriage.
		ScheduleRuntime runtime = runtime(train, ACTORS.stream().map(actor -> step(BuiltInRegistries.ITEM.getKey(actor).toString(), false)).toArray(CompoundTag[]::new));
		for (int i = 0; i < ACTORS.size(); i++)
			runtime.tick(server.overworld());
		// The change for actor_0, the oldest, was dropped; the other 32 are applied in the order
		// they were queued.
		assertEquals(ACTORS.subList(1, 33), disabled(carriage.loadEntity(server.overworld())));
		server.stop();
	}

	@Test
	void aPlayerWithoutTrackwrightCannotEditAScheduleWithTheStepAndIsToldInRed() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		// The first player has Trackwright; Vanilla joins without it.
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst(), vanilla = NeoForgeStart.join(server, "Vanilla", false);
		// plain holds no entries, withStep holds one step, and edited is any change, here Cyclic
		// set to true.
		CompoundTag plain = new CompoundTag(), withStep = schedule(step("", false)), edited = new CompoundTag();
		edited.putBoolean("Cyclic", true);

		// A schedule without the step may be edited: the held component becomes the very edited
		// tag.
		assertSame(edited, edit(vanilla, plain, edited));
		// With the step the edit is refused and the held schedule stays the same tag, and the
		// player is sent a red chat line with the NEEDS_TRACKWRIGHT key.
		assertSame(withStep, edit(vanilla, withStep, edited));
		ClientboundSystemChatPacket told = (ClientboundSystemChatPacket) vanilla.connection.getConnection().sent.getLast();
		assertEquals(ActorSteps.NEEDS_TRACKWRIGHT, ((TranslatableContents) told.content().getContents()).getKey());
		assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), ((MutableComponent) told.content()).getStyle().getColor());

		// The same edit sent from the client over the network is handled for builder, who has
		// Trackwright, and is accepted.
		builder.setItemInHand(InteractionHand.MAIN_HAND, held(withStep));
		CatnipServices.NETWORK.sendToServer(new ScheduleEditPacket(edited));
		assertSame(edited, builder.getMainHandItem().get(AllDataComponents.TRAIN_SCHEDULE));
		server.stop();
	}

	@Test
	void theScheduleScreenShowsTheStepsSummaryTitleSlotAndSelectorAndOffersItInThePicker() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		// Entry 0 turns actor_1 off, entry 1 turns all actors on.
		Schedule schedule = Schedule.fromTag(schedule(step("test:actor_1", false), step("", true)));
		ScheduleScreen screen = new ScheduleScreen(schedule);
		List<Pair<ItemStack, Component>> summaries = screen.summaries();
		// A step naming an actor shows that item as its icon and one for all actors shows Create's
		// contraption controls block; the label key follows the mode, off or on.
		assertEquals(List.of(ACTORS.get(1), AllBlocks.CONTRAPTION_CONTROLS.asStack().getItem()), summaries.stream().map(line -> line.getFirst().getItem()).toList());
		assertEquals(List.of("trackwright.schedule.contraption_controls.off", "trackwright.schedule.contraption_controls.on"),
			summaries.stream().map(line -> key(line.getSecond())).toList());

		// Opens entry 0 in the editor; the checks below read the editor's title, item slot, Mode
		// options and type picker.
		screen.startEditing(schedule.entries.getFirst().instruction, saved -> {}, true);
		assertEquals(List.of("trackwright.schedule.instruction.contraption_controls", "trackwright.schedule.contraption_controls.target"),
			screen.title().stream().map(ActorStepsTest::key).toList());
		assertEquals(List.of(ACTORS.get(1)), screen.slots().stream().map(ItemStack::getItem).toList());
		// turn_on comes first, so option index 0 is on, matching mode 0 in step.
		assertEquals(List.of("trackwright.schedule.contraption_controls.turn_on", "trackwright.schedule.contraption_controls.turn_off"),
			screen.options().get("Mode").options.stream().map(ActorStepsTest::key).toList());
		assertTrue(screen.typePicker().options.stream().anyMatch(option -> key(option).equals("trackwright.schedule.instruction.contraption_controls")));
		server.stop();
	}

	@Test
	void withTheStepOffOnTheServerATrainOnlyMovesOnAndThePickerOffersItOnlyForAnEntryThatIsOne() throws Exception {
		// A server whose settings file sets contraptionControlsSchedule to false.
		MinecraftServer server = TrackPlacementTest.start(gameDir, "{\"contraptionControlsSchedule\": false}");
		Train train = new Train();
		Carriage carriage = carriage(train, server.overworld());
		ScheduleRuntime runtime = runtime(train, step("", false));
		// The step leaves the actors alone, yet the train still moves on to entry 1 instead of
		// stopping at it.
		runtime.tick(server.overworld());
		assertEquals(List.of(), disabled(carriage));
		assertEquals(1, runtime.currentEntry);

		// Wait types are added only once, because INSTRUCTION_TYPES keeps them across servers in
		// this JVM.
		if (Schedule.INSTRUCTION_TYPES.stream().noneMatch(type -> type.getFirst().equals(WAIT)))
			for (ResourceLocation id : List.of(WAIT, WAIT_LONGER))
				Schedule.INSTRUCTION_TYPES.add(Pair.of(id, () -> new Wait(id)));
		ScheduleScreen screen = new ScheduleScreen(runtime.schedule);
		// While an entry of another type is edited, the picker hides the switched-off step.
		screen.startEditing(new Wait(WAIT), saved -> {}, true);
		assertFalse(screen.typePicker().options.stream().anyMatch(option -> key(option).contains("contraption_controls")));
		// A scroll of -1 steps the picker forward from WAIT to WAIT_LONGER, the type added after
		// it.
		screen.typePicker().mouseScrolled(0, 0, 0, -1);
		assertEquals(WAIT_LONGER, screen.editing.getId());

		// An entry that already is the step keeps it in the picker, and its title ends with the
		// server_off key.
		screen.startEditing(runtime.schedule.entries.getFirst().instruction, saved -> {}, true);
		assertTrue(screen.typePicker().options.stream().anyMatch(option -> key(option).contains("contraption_controls")));
		assertEquals("trackwright.schedule.contraption_controls.server_off", key(screen.title().getLast()));
		server.stop();
	}

	private static Carriage carriage(Train train, Level level) {
		// Gives the carriage an entity with an empty CarriageContraption and adds it to the train,
		// where the runtime reaches it.
		Carriage carriage = new Carriage();
		carriage.entity = new CarriageContraptionEntity(level, new CarriageContraption());
		train.carriages.add(carriage);
		return carriage;
	}

	/**
	 * Reads the entity the carriage holds now, so the carriage must be loaded.
	 */
	private static List<Item> disabled(Carriage carriage) {
		return disabled(carriage.entity);
	}

	private static List<Item> disabled(CarriageContraptionEntity entity) {
		// Items of the contraption's disabled actors, in the order they are stored.
		return entity.getContraption().getDisabledActors().stream().map(ItemStack::getItem).toList();
	}

	/**
	 * Checks one ContraptionDisableActorPacket: the entity it targets, whether it enables, and
	 * that its filter stack holds the very item expected.
	 */
	private static void assertPacket(Object sent, Carriage carriage, Item filter, boolean enable) {
		ContraptionDisableActorPacket packet = (ContraptionDisableActorPacket) sent;
		assertEquals(List.of(carriage.entity.getId(), enable), List.of(packet.entityId(), packet.enable()));
		assertSame(filter, packet.filter().getItem());
	}

	/** A saved step switching an actor (an item id, "" for all) on or off. */
	private static CompoundTag step(String actor, boolean on) {
		CompoundTag data = new CompoundTag(), instruction = new CompoundTag(), entry = new CompoundTag();
		data.putString("Actor", actor);
		// Mode 0 turns the actor on and 1 turns it off.
		data.putInt("Mode", on ? 0 : 1);
		// Each entry wraps an Instruction with its Id and Data, the layout Schedule.fromTag reads.
		instruction.putString("Id", ActorSteps.ID.toString());
		instruction.put("Data", data);
		entry.put("Instruction", instruction);
		return entry;
	}

	private static CompoundTag schedule(CompoundTag... steps) {
		ListTag entries = new ListTag();
		entries.addAll(List.of(steps));
		CompoundTag schedule = new CompoundTag();
		schedule.put("Entries", entries);
		return schedule;
	}

	private static ScheduleRuntime runtime(Train train, CompoundTag... steps) {
		// A runtime for the train, given its schedule afterwards; it runs from entry 0.
		ScheduleRuntime runtime = new ScheduleRuntime(train);
		runtime.schedule = Schedule.fromTag(schedule(steps));
		return runtime;
	}

	private static ItemStack held(CompoundTag schedule) {
		// A schedule item whose TRAIN_SCHEDULE component holds the tag itself, so assertSame can
		// tell whether it was replaced.
		ItemStack stack = new ItemStack(AllItems.SCHEDULE);
		stack.set(AllDataComponents.TRAIN_SCHEDULE, schedule);
		return stack;
	}

	/** The player holds a schedule and sends an edit of it; what the held schedule is afterwards. */
	private static CompoundTag edit(ServerPlayer player, CompoundTag schedule, CompoundTag edited) {
		player.setItemInHand(InteractionHand.MAIN_HAND, held(schedule));
		// Calls the packet's server handler directly for the player, with no network in between.
		new ScheduleEditPacket(edited).handle(player);
		return player.getMainHandItem().get(AllDataComponents.TRAIN_SCHEDULE);
	}

	private static String key(Component text) {
		// Throws a ClassCastException for text that is not translatable.
		return ((TranslatableContents) text.getContents()).getKey();
	}

	/** Another instruction type, as another mod would add. */
	private static final class Wait extends ScheduleInstruction {
		/**
		 * Each instance answers with the id it was built with, so one class serves both WAIT and
		 * WAIT_LONGER.
		 */
		private final ResourceLocation id;

		Wait(ResourceLocation id) {
			this.id = id;
		}

		public ResourceLocation getId() {
			return id;
		}

		public boolean supportsConditions() {
			return true;
		}

		public DiscoveredPath start(ScheduleRuntime runtime, Level level) {
			return null;
		}

		public Pair<ItemStack, Component> getSummary() {
			return Pair.of(ItemStack.EMPTY, Component.literal("Wait"));
		}

		public int slotsTargeted() {
			return 0;
		}

		public List<Component> getTitleAs(String type) {
			return List.of();
		}

		public ItemStack getSecondLineIcon() {
			return ItemStack.EMPTY;
		}

		public void setItem(int slot, ItemStack stack) {
		}

		public ItemStack getItem(int slot) {
			return ItemStack.EMPTY;
		}

		public List<Component> getSecondLineTooltip(int slot) {
			return List.of();
		}
	}
}
