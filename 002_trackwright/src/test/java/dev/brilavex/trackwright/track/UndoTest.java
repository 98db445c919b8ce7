package dev.brilavex.trackwright.track;

import static dev.brilavex.trackwright.track.TrackPlacementTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.Create;
import com.zurrtum.create.content.trains.entity.Carriage;
import com.zurrtum.create.content.trains.entity.CarriageContraption;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.graph.TrackEdge;
import com.zurrtum.create.content.trains.signal.TrackEdgePoint;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import dev.brilavex.trackwright.client.guide.UndoKey;
import dev.brilavex.trackwright.example.FabricStart;
import dev.brilavex.trackwright.network.UndoPayload;
import dev.brilavex.trackwright.network.UndoStatePayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Undoing track placements by key and by command, as TrackPlacementTest's player standing beside its turn. */
public class UndoTest {
	static final String DONE = "trackwright.undo.returned", NOTHING = "trackwright.undo.nothing";

	@TempDir
	Path gameDir;
	MinecraftServer server;
	ServerPlayer player;
	Level level;
	Minecraft mc = Minecraft.getInstance();

	@BeforeEach
	void start() {
		server = FabricStart.start(gameDir);
		joined();
	}

	@AfterEach
	void stop() {
		server.stop();
		// Create.RAILWAYS is static and outlives the stopped server, so graphs and trains are
		// cleared or they would carry into the next test.
		Create.RAILWAYS.trackNetworks.clear();
		Create.RAILWAYS.trains.clear();
	}

	@Test
	void aValidPlacementIsRecordedAndTheClientToldButAnInvalidOneIsNot() {
		turn(level);
		connect(player, A, T);
		// One placement kept, 2400 ticks left, and not an answer to a request.
		assertEquals("1 2400 false", state());
		// This connection is refused, so the last state sent still reads one placement.
		connect(player, A, z(140));
		assertEquals("1 2400 false", state());
	}

	@Test
	void theKeyPutsBackTheBlocksAndSelectionButNotTheMinedOnesRemovesTheCurveAndRefundsTheTracks() {
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		turn(level);
		put(z(2), Blocks.STONE);
		put(z(2).above(), Blocks.STONE);
		BlockPos plant = new BlockPos(1, 64, 7);
		put(plant, Blocks.SHORT_GRASS);
		connect(player, A, T);
		assertEquals(DONE, undo());
		// Nothing is left to undo, no ticks remain, and this state answers the request.
		assertEquals("0 0 true", state());
		for (int z = 1; z <= 4; z++)
			assertTrue(level.getBlockState(z(z)).isAir());
		assertTrue(level.getBlockState(z(2).above()).isAir());
		assertEquals(Blocks.SHORT_GRASS, level.getBlockState(plant).getBlock());
		assertEquals(false, level.getBlockState(T).getValue(TrackBlock.HAS_BE));
		assertNull(level.getBlockEntity(T));
		// The two mined stones stay in the inventory, and 10 tracks are refunded.
		assertEquals("[2 minecraft:stone, 10 create:track]", player.getInventory().items.toString());
		// The selection is back, so the next connection starts from A again.
		assertEquals(A, player.getMainHandItem().get(AllDataComponents.TRACK_CONNECTING_FROM).pos());
		assertTrue(player.connection.sent.contains(new ClientboundSoundPacket(SoundEvents.ITEM_FRAME_REMOVE_ITEM)));

		// at most one request in 10 ticks, and none without track in hand
		int sent = player.connection.sent.size();
		// This press comes right after the undo's request, so it is still inside the 10 ticks.
		press(UndoKey.KEY_NAME);
		tick(10);
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		// The 10 ticks have passed, so only the empty hand holds this request back.
		press(UndoKey.KEY_NAME);
		assertEquals(sent, player.connection.sent.size());
		// a server without the undo channel
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK));
		mc.getConnection().serverChannels.remove(UndoPayload.TYPE.id());
		press(UndoKey.KEY_NAME);
		assertEquals("trackwright.undo.unsupported", key(mc.player.overlayMessage));
	}

	@Test
	void theCommandUndoesForThePlayerWhoRunsItAndFailsWithNothingToUndoOrFromTheConsole() throws Exception {
		CommandDispatcher<CommandSourceStack> commands = server.getCommands().getDispatcher();
		// With nothing to undo, the command returns 0.
		assertEquals(0, commands.execute("trackwright undo", new CommandSourceStack(server, player)));
		assertEquals(NOTHING, key(last(player, true)));
		turn(level);
		connect(player, A, T);
		// Lets the server's 10 ticks between requests pass after the first command.
		tick(10);
		assertEquals(1, commands.execute("trackwright undo", new CommandSourceStack(server, player)));
		assertEquals(DONE, key(last(player, true)));
		assertTrue(level.getBlockState(z(1)).isAir());

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// A console source has no player, and its reply goes to System.out, which is captured
		// here.
		System.setOut(new PrintStream(console));
		try {
			assertEquals(0, commands.execute("trackwright undo", new CommandSourceStack(server, null)));
		} finally {
			System.setOut(out);
		}
		assertEquals("[Server] Only a player can undo a track placement", console.toString().strip());
	}

	@Test
	void threePlacementsAreKeptFor2400TicksUntilTheirPlayerLeavesOrChangesLevel() {
		// Four straights at x 0, 2, 4 and 6; only the newest three are kept.
		for (int x = 0; x < 8; x += 2)
			straight(x);
		assertEquals("3 2400 false", state());
		// 2380 ticks plus undo's 10 makes 2390, inside the 2400, so the newest straight at x 6 is
		// undone.
		tick(2380);
		assertEquals(DONE, undo());
		assertTrue(level.getBlockState(new BlockPos(6, 64, 1)).isAir());
		// 1 more tick plus undo's 10 makes 2401, so the other two have run out.
		tick(1);
		assertEquals(NOTHING, undo());

		straight(8);
		mc.disconnect();
		mc.joinServer(server, "Builder");
		joined();
		assertEquals(NOTHING, undo());

		straight(8);
		player.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0);
		assertEquals("0 0 false", state());
	}

	@Test
	void aPlacedBlockChangedBeforeOrAfterItSettlesRefusesTheUndoButTheSameTrackUpdatedBeforeThenDoesNot() {
		straight(0);
		server.tickServer();
		// Only HAS_BE differs on the same track, so the undo still goes ahead.
		level.setBlock(z(1), level.getBlockState(z(1)).setValue(TrackBlock.HAS_BE, true), 3);
		assertEquals(DONE, undo());

		straight(0);
		server.tickServer();
		BlockState placed = level.getBlockState(z(1));
		// Stone for 4 ticks and then the same state back still counts as changed.
		put(z(1), Blocks.STONE);
		tick(4);
		level.setBlock(z(1), placed, 3);
		assertEquals("trackwright.undo.changed", undo());
		// Air, as if mined, is refused the same way.
		put(z(1), Blocks.AIR);
		assertEquals("trackwright.undo.changed", undo());
	}

	@Test
	void eachRefusalNamesItsCauseAndKeepsThePlacement() throws Exception {
		assertEquals(NOTHING, undo());
		turn(level);
		connect(player, A, T);
		TrackEdge edge = graphed(((TrackBlockEntity) level.getBlockEntity(z(4))).getConnections().get(T));
		Train train = new Train();
		new Carriage(train).points.add(on(edge));
		CarriageContraptionEntity carriage = new CarriageContraptionEntity(level, new CarriageContraption());
		carriage.setPos(0.5, 64, 2.5);
		boolean[] guarded = {false};
		// Breaking is vetoed only in this level while guarded, which gives "protected".
		PlayerBlockBreakEvents.BEFORE.register((l, p, pos, state, entity) -> l != level || !guarded[0]);
		ServerLevel nether = server.getLevel(Level.NETHER);
		// as after a respawn there, without the level-change event
		refused("other_dimension", () -> move(level, nether), () -> move(nether, level));
		refused("not_allowed", () -> player.gameType = GameType.ADVENTURE, () -> player.gameType = GameType.SURVIVAL);
		refused("not_loaded", () -> level.unloadedChunks.add(ChunkPos.pack(0, 0)), level.unloadedChunks::clear);
		refused("too_far", () -> player.setPos(3, 64, 80), () -> player.setPos(3, 64, 4));
		refused("joined", () -> track(level, A.offset(-1, 0, 0)), () -> put(A.offset(-1, 0, 0), Blocks.AIR));
		refused("train", () -> level.addFreshEntity(carriage), carriage::discard);
		// The train's carriage point lies on the turn's edge.
		refused("train", () -> Create.RAILWAYS.trains.put(train.id, train), Create.RAILWAYS.trains::clear);
		refused("points", () -> edge.getEdgeData().getPoints().add(new TrackEdgePoint()), edge.getEdgeData().getPoints()::clear);
		refused("protected", () -> guarded[0] = true, () -> guarded[0] = false);
		// Every refusal left the placement in place, so it can still be undone here.
		assertEquals(DONE, undo());

		// the block the turn's start replaced comes back, once nobody stands in it
		set(server, "refuseBlockedTrackEnds", false);
		put(z(4), Blocks.STONE);
		connect(player, A, T);
		LivingEntity standing = new LivingEntity(level);
		standing.setPos(0.5, 64, 4.5);
		refused("in_the_way", () -> level.addFreshEntity(standing), standing::discard);
		assertEquals(DONE, undo());
		assertEquals(Blocks.STONE, level.getBlockState(z(4)).getBlock());

		// a straight laid over a bridge
		put(z(4), Blocks.AIR);
		blocked(level, A);
		connect(player, A, B);
		put(z(5), Blocks.AIR);
		connect(player, A, B);
		assertEquals("trackwright.undo.converted", undo());
	}

	/**
	 * Sets up one cause, expects its message, then takes the cause away again.
	 */
	void refused(String cause, Runnable on, Runnable off) {
		on.run();
		assertEquals("trackwright.undo." + cause, undo(), cause);
		off.run();
	}

	/**
	 * Also run after a rejoin, since the player and level objects are new then.
	 */
	void joined() {
		player = server.getPlayerList().getPlayers().getFirst();
		level = player.level();
		player.setPos(3, 64, 4);
		// The server-side player gets 64 tracks, and the client gets one so the key's
		// track-in-hand check passes.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK));
	}

	void straight(int x) {
		BlockPos from = new BlockPos(x, 64, 0);
		track(level, from);
		track(level, from.offset(0, 0, 10));
		connect(player, from, from.offset(0, 0, 10));
	}

	void move(Level from, Level to) {
		from.removeEntity(player);
		to.addFreshEntity(player);
	}

	void put(BlockPos pos, Block block) {
		level.setBlock(pos, block.defaultBlockState(), 3);
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tickServer();
	}

	/** Presses the undo key after the server's 10 ticks between requests; returns the message shown. */
	String undo() {
		tick(10);
		press(UndoKey.KEY_NAME);
		return key(last(player, true));
	}

	/** Presses and lets go of the client's key of that name, then ticks the client. */
	public static void press(String name) {
		Minecraft mc = Minecraft.getInstance();
		KeyMapping key = mc.options.keyMappings.stream().filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
		key.setDown(true);
		key.setDown(false);
		mc.tick();
	}

	/** The last undo state sent to the player's client: placements, ticks left, whether it answers a request. */
	String state() {
		// Keeps the last such payload; the test fails if none was sent.
		UndoStatePayload state = player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c && c.payload() instanceof UndoStatePayload)
			.map(p -> (UndoStatePayload) ((ClientboundCustomPayloadPacket) p).payload()).reduce((a, b) -> b).orElseThrow();
		return state.placements() + " " + state.ticksLeft() + " " + state.result();
	}
}
