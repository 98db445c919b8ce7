/*
 * Tests the schedule step under ActorSteps.ID that switches a train's actors. It checks that the
 * step is registered once at start, and that a second JVM fails to start when the id is already
 * taken. A train at the step disables or enables actor items on each carriage. Loaded carriages
 * get a ContraptionDisableActorPacket to their clients, while unloaded ones queue the change until
 * they load. Players without Trackwright cannot edit a schedule that holds the step. The schedule
 * screen shows the step, and the server setting governs both running it and offering it. step,
 * schedule and runtime build the saved tags and a running schedule from them.
 */
package dev.brilavex.trackwright.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.AllSchedules;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.content.trains.schedule.ScheduleScreen;
import com.zurrtum.create.content.trains.entity.Carriage;
import com.zurrtum.create.content.trains.entity.CarriageContraption;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.graph.DiscoveredPath;
import com.zurrtum.create.content.trains.schedule.Schedule;
import com.zurrtum.create.content.trains.schedule.ScheduleRuntime;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;
import com.zurrtum.create.infrastructure.packet.c2s.ScheduleEditPacket;
import com.zurrtum.create.infrastructure.packet.s2c.ContraptionDisableActorPacket;

import dev.brilavex.trackwright.example.FabricStart;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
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
	 * Thirty-three distinct items, one more than the 32 changes an unloaded carriage keeps, so the
	 * oldest change must be dropped.
	 */
	private static final List<Item> ACTORS = IntStream.range(0, 33).mapToObj(i -> new Item("test:actor_" + i)).toList();
	/**
	 * Two other instruction types, used to see what the type picker offers and how it scrolls.
	 */
	private static final Identifier WAIT = Identifier.fromNamespaceAndPath("test", "wait"), WAIT_LONGER = Identifier.fromNamespaceAndPath("test", "wait_longer");

	@TempDir
	Path gameDir;

	@Test
	void startListsTheStepOnceAndFailsLoudlyWhenItsIdMakesAnotherInstruction() throws Exception {
		FabricStart.start(gameDir).stop();
		// Start and stop leave exactly one entry with the step's id.
		assertEquals(1, AllSchedules.INSTRUCTION_TYPES.stream().filter(type -> type.getFirst().equals(ActorSteps.ID)).count());

		// The clash runs in a new JVM built from this one's command, arguments and classpath. This
		// keeps the taken id and the failed start out of this run's registry.
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), TakenId.class.getName(), gameDir.toString()));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// A nonzero exit and the named step in the output show the start failed loudly rather than
		// going on.
		assertNotEquals(0, process.waitFor());
		assertTrue(output.contains("could not add its schedule step trackwright:contraption_controls"), output);
	}

	/** Starts where another instruction already has the step's id. */
	static final class TakenId {
		public static void main(String[] args) {
			// The entry is added before start so that the step's own registration meets an id that
			// is already taken.
			AllSchedules.INSTRUCTION_TYPES.add(Pair.of(ActorSteps.ID, (Function<Identifier, ScheduleInstruction>) ActorStepsTest::waiting));
			FabricStart.start(Path.of(args[0]));
		}
	}

	@Test
	void aTrainAtTheStepSwitchesItsContraptionsTellsTheirClientsQueuesForUnloadedOnesAndMovesOn() {
		MinecraftServer server = FabricStart.start(gameDir);
		ServerLevel level = server.overworld();
		List<Packet<?>> sent = server.getPlayerList().getPlayers().getFirst().connection.sent;
		Train train = new Train();
		Carriage live = carriage(train, level), unloaded = carriage(train, level);
		unloaded.unloadEntity();
		// The first step turns actor_0 off, and the second turns every actor on, since "" means
		// all.
		ScheduleRuntime runtime = runtime(train, step("test:actor_0", false), step("", true));

		// Tick one disables actor_0 on the live carriage and sends that carriage's client a packet
		// with enable false. It also moves the schedule to entry 1. The unloaded carriage gets the
		// change only once its entity loads.
		runtime.tick(level);
		assertEquals(List.of(ACTORS.getFirst()), disabled(live.entity));
		assertPacket(sent.getLast(), live, ACTORS.getFirst(), false);
		assertEquals(1, runtime.currentEntry);
		assertNull(unloaded.entity);
		assertEquals(List.of(ACTORS.getFirst()), disabled(unloaded.loadEntity(level)));

		// Tick two enables everything. The last packet goes to the carriage loaded above, with the
		// empty stack's item as the filter for all actors and enable true.
		runtime.tick(level);
		assertEquals(List.of(), disabled(live.entity));
		assertEquals(List.of(), disabled(unloaded.entity));
		assertPacket(sent.getLast(), unloaded, ItemStack.EMPTY.getItem(), true);
		assertEquals(2, runtime.currentEntry);
		server.stop();
	}

	@Test
	void anUnloadedCarriageKeepsOnlyTheNewest32Changes() {
		MinecraftServer server = FabricStart.start(gameDir);
		Train train = new Train();
		Carriage carriage = carriage(train, server.overworld());
		carriage.unloadEntity();
		// There is one disabling step per actor, and all 33 ticks run while unloaded. Only actors
		// 1 to 32 are disabled on load, so actor_0, the oldest change, is the one dropped.
		ScheduleRuntime runtime = runtime(train, ACTORS.stream().map(actor -> step(actor.toString(), false)).toArray(CompoundTag[]::new));
		for (int i = 0; i < ACTORS.size(); i++)
			runtime.tick(server.overworld());
		assertEquals(ACTORS.subList(1, 33), disabled(carriage.loadEntity(server.overworld())));
		server.stop();
	}

	@Test
	void aPlayerWithoutTrackwrightCannotEditAScheduleWithTheStepAndIsToldInRed() {
		MinecraftServer server = FabricStart.start(gameDir);
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		ServerPlayer vanilla = server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), "Vanilla"), null);
		// plain has no entries, withStep holds one step, and edited is a new schedule marked
		// cyclic.
		CompoundTag plain = new CompoundTag(), withStep = schedule(step("", false)), edited = new CompoundTag();
		edited.putBoolean("Cyclic", true);

		// The vanilla player's plain schedule is replaced by the edit. The one with the step is
		// kept as it was, and the player is told in red. The Trackwright player's edit goes
		// through.
		assertSame(edited, edit(vanilla, plain, edited));
		assertSame(withStep, edit(vanilla, withStep, edited));
		Component told = ((ClientboundSystemChatPacket) vanilla.connection.sent.getLast()).content();
		assertEquals("This schedule has Trackwright steps, so it can only be changed with Trackwright installed", told.getString());
		assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), ((MutableComponent) told).getStyle().getColor());
		assertSame(edited, edit(builder, withStep, edited));
		server.stop();
	}

	@Test
	void theScheduleScreenShowsTheStepsSummaryTitleSlotAndSelectorAndOffersItInThePicker() {
		MinecraftServer server = FabricStart.start(gameDir);
		// The first step shows actor_1 with "Off". The all-actors step has no single item, so it
		// shows the contraption controls with "On".
		ScheduleScreen screen = new ScheduleScreen(Schedule.fromTag(schedule(step("test:actor_1", false), step("", true))));
		List<Pair<ItemStack, Component>> summaries = screen.summaries();
		assertEquals(List.of(ACTORS.get(1), AllItems.CONTRAPTION_CONTROLS), summaries.stream().map(line -> line.getFirst().getItem()).toList());
		assertEquals(List.of("Off", "On"), summaries.stream().map(line -> line.getSecond().getString()).toList());

		screen.edit(0);
		assertEquals(List.of("Switch Actors", "item.test.actor_1: Off"), texts(screen.title()));
		assertEquals(List.of(ACTORS.get(1)), screen.slots().stream().map(ItemStack::getItem).toList());
		// "Turn on" comes first, matching step() saving Mode 0 for on.
		assertEquals(List.of("Turn on", "Turn off"), texts(screen.options().get("Mode").options));
		assertTrue(texts(screen.typePicker().options).contains("Switch Actors"));
		server.stop();
	}

	@Test
	void withTheStepOffOnTheServerATrainOnlyMovesOnAndThePickerOffersItOnlyForAnEntryThatIsOne() throws Exception {
		Files.createDirectories(gameDir.resolve("config"));
		// The step is turned off in the server file before start.
		Files.writeString(gameDir.resolve("config/trackwright-server.json"), "{\"contraptionControlsSchedule\": false}");
		MinecraftServer server = FabricStart.start(gameDir);
		Train train = new Train();
		Carriage carriage = carriage(train, server.overworld());
		ScheduleRuntime runtime = runtime(train, step("", false));
		// With the step off, the tick disables nothing but still moves the train to the next
		// entry.
		runtime.tick(server.overworld());
		assertEquals(List.of(), disabled(carriage.entity));
		assertEquals(1, runtime.currentEntry);

		// The guard keeps a repeated run in the same JVM from adding the two types again.
		if (AllSchedules.INSTRUCTION_TYPES.stream().noneMatch(type -> type.getFirst().equals(WAIT)))
			for (Identifier id : List.of(WAIT, WAIT_LONGER))
				AllSchedules.INSTRUCTION_TYPES.add(Pair.of(id, ActorStepsTest::waiting));
		CompoundTag waiting = new CompoundTag(), entry = new CompoundTag();
		waiting.putString("Id", WAIT.toString());
		entry.put("Instruction", waiting);
		ScheduleScreen screen = new ScheduleScreen(Schedule.fromTag(schedule(entry, step("", false))));
		screen.edit(0);
		assertFalse(texts(screen.typePicker().options).contains("Switch Actors"));
		// Scrolling down from WAIT lands on WAIT_LONGER. The step is not in the picker for an
		// entry that is not already one, so it is skipped.
		screen.typePicker().mouseScrolled(0, 0, 0, -1);
		assertEquals(WAIT_LONGER, screen.editing.getId());

		screen.edit(1);
		// Entry 1 is already the step, so the picker keeps offering it and the title ends with
		// "Off here".
		assertTrue(texts(screen.typePicker().options).contains("Switch Actors"));
		assertEquals("Off here", screen.title().getLast().getString());
		server.stop();
	}

	private static Carriage carriage(Train train, Level level) {
		Carriage carriage = new Carriage(train);
		carriage.entity = new CarriageContraptionEntity(level, new CarriageContraption());
		return carriage;
	}

	private static List<Item> disabled(CarriageContraptionEntity entity) {
		return entity.getContraption().getDisabledActors().stream().map(ItemStack::getItem).toList();
	}

	private static void assertPacket(Packet<?> sent, Carriage carriage, Item filter, boolean enable) {
		// The cast expects the last packet sent to be the actor packet. Any other packet fails the
		// test here.
		ContraptionDisableActorPacket packet = (ContraptionDisableActorPacket) sent;
		assertEquals(List.of(carriage.entity.getId(), enable), List.of(packet.entityId(), packet.enable()));
		assertSame(filter, packet.filter().getItem());
	}

	/** A saved step switching an actor (an item id, "" for all) on or off. */
	private static CompoundTag step(String actor, boolean on) {
		CompoundTag data = new CompoundTag(), instruction = new CompoundTag(), entry = new CompoundTag();
		data.putString("Actor", actor);
		// Mode 0 means on and 1 means off.
		data.putInt("Mode", on ? 0 : 1);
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
		ScheduleRuntime runtime = new ScheduleRuntime(train);
		runtime.schedule = Schedule.fromTag(schedule(steps));
		return runtime;
	}

	/** The player holds a schedule and sends an edit of it; what the held schedule is afterwards. */
	private static CompoundTag edit(ServerPlayer player, CompoundTag schedule, CompoundTag edited) {
		ItemStack held = new ItemStack(AllItems.SCHEDULE);
		held.set(AllDataComponents.TRAIN_SCHEDULE, schedule);
		player.setItemInHand(InteractionHand.MAIN_HAND, held);
		// The packet is handled straight on the player's connection, as if that player had sent
		// it.
		new ScheduleEditPacket(edited).handle(player.connection);
		return player.getMainHandItem().get(AllDataComponents.TRAIN_SCHEDULE);
	}

	private static List<String> texts(List<? extends Component> texts) {
		return texts.stream().map(Component::getString).toList();
	}

	/** Another instruction type, as another mod would add. */
	private static ScheduleInstruction waiting(Identifier id) {
		// Only start is given a body. The tests need this type only to sit in the registry and the
		// picker.
		return new ScheduleInstruction(id) {
			public DiscoveredPath start(ScheduleRuntime runtime, Level level) {
				return null;
			}
		};
	}
}
