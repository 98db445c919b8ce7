/*
 * Tests drive a started server through one player: track is placed by sending use-item-on packets,
 * and undone with the "trackwright undo" command or the client undo key. Results are read back
 * from the player's last chat message and from the UndoStatePayload packets recorded on the
 * player's connection. The shared server, level and player fields are set by start and ready, and
 * the tests reassign them when the player rejoins, respawns or changes level. The place and break
 * listeners that start registers check the cancelPlace and cancelBreak fields, so a test sets
 * those fields to cancel the player's events. The undo helper ticks ten times before each command,
 * so consecutive requests are ten ticks apart.
 */
package dev.brilavex.trackwright.undo;

import static dev.brilavex.trackwright.track.TrackPlacementTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.signal.TrackEdgePoint;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackShape;

import dev.brilavex.trackwright.client.WidestTurnLockTest;
import dev.brilavex.trackwright.client.guide.UndoKey;
import dev.brilavex.trackwright.example.NeoForgeStart;
import dev.brilavex.trackwright.network.UndoStatePayload;
import dev.brilavex.trackwright.track.TrackPlacementTest;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Undoing a player's track placements, by key and by command, and what keeps or refuses an undo. */
class UndoTest {
	/**
	 * JUnit gives each test a fresh temporary folder, which start passes on as the game folder.
	 */
	@TempDir
	Path gameDir;
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer player;
	/** While set, the player's place events, or breaks, are cancelled. */
	boolean cancelPlace, cancelBreak;

	/**
	 * Runs after every test and needs the server that start assigned, so each test calls start
	 * first.
	 */
	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void aPlacementIsRecordedAndTheClientToldAndACancelledPlaceEventDropsIt() throws IOException {
		start("{}");
		straight(0);
		lay(level, new BlockPos(4, 64, 0));
		use(new BlockPos(4, 64, 0));
		cancelPlace = true;
		use(new BlockPos(4, 64, 10));
		// 2400 ticks is two minutes at 20 ticks a second; the second placement is first reported
		// as recorded (2), then dropped back to 1 when its place event is cancelled.
		assertEquals(List.of("1 2400 false", "2 2400 false", "1 2400 false"), states());
		assertTrue(level.getBlockState(new BlockPos(4, 64, 5)).isAir());
	}

	@Test
	void anUndoAfterAGroundClickTakesTheClickedEndTooAndRefundsIt() throws IOException {
		start("{}");
		straight(0);
		assertTrue(level.getBlockState(new BlockPos(0, 64, 10)).is(AllBlocks.TRACK.get()));
		// The track count is read before the undo so that the refund can be checked as a return to
		// the full 64.
		assertEquals(64 - 10, tracks(player));
		assertEquals("returned", undo());
		assertTrue(level.getBlockState(new BlockPos(0, 64, 10)).isAir());
		assertEquals(64, tracks(player));
	}

	@Test
	void theUndoKeyWhileHoldingTrackPutsTheTurnBackRefundsItAndReturnsTheSelection() throws IOException {
		start("{}");
		BlockPos start = new BlockPos(2, 64, 0), end = new BlockPos(7, 64, 10);
		// The far end already exists as an XO track, so connecting to it makes a turn instead of a
		// straight.
		level.setBlock(end, AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		lay(level, start);
		use(start);
		// The region is captured before the turn so that the undo can be compared with it block
		// for block, the pre-existing end included.
		List<BlockState> before = region();
		use(end);
		assertTrue(region().contains(AllBlocks.FAKE_TRACK.getDefaultState()));
		Minecraft mc = Minecraft.getInstance();
		WidestTurnLockTest.press(UndoKey.KEY_NAME);
		// The first press comes while the client player holds no track, so no new state is sent
		// and the count stays at the single placement.
		assertEquals(1, states().size());
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.TRACK.asStack());
		WidestTurnLockTest.press(UndoKey.KEY_NAME);
		assertEquals(before, region());
		assertEquals(64, tracks(player));
		assertEquals(start, player.getMainHandItem().get(AllDataComponents.TRACK_CONNECTING_FROM).pos());
		assertEquals("returned", lastMessage());
		assertTrue(sent().stream().anyMatch(packet -> packet instanceof ClientboundSoundPacket sound && sound.sound() == SoundEvents.ITEM_FRAME_REMOVE_ITEM));
		// "0 0 true" means no placements are left, no ticks remain, and the state answers a
		// request.
		assertEquals("0 0 true", states().getLast());
		// on a server without Trackwright the key only says so
		Connection vanilla = new Connection(Set.of());
		new ClientPacketListener(mc, vanilla);
		server.getPlayerList().placeNewPlayer(vanilla, new ServerPlayer(server, level, "Vanilla"));
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.TRACK.asStack());
		WidestTurnLockTest.press(UndoKey.KEY_NAME);
		assertEquals("trackwright.undo.unsupported", ((TranslatableContents) mc.player.overlayMessage.getContents()).getKey());
	}

	@Test
	void theCommandUndoesThePlayersLastPlacementAndTheConsoleIsRefused() throws IOException, CommandSyntaxException {
		start("{}");
		straight(0);
		List<Component> console = new ArrayList<>();
		// The console has permission level 4 but no entity, so the command returns 0 and its
		// refusal goes to the collected list.
		assertEquals(0, server.getCommands().getDispatcher().execute("trackwright undo", new CommandSourceStack(console::add, 4, null)));
		assertEquals("Only a player can undo a track placement", console.getFirst().getString());
		// A successful undo by the player returns 1.
		assertEquals(1, command());
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).isAir());
	}

	@Test
	void threePlacementsAreKeptForTwoMinutesEachAndOneRequestIsTakenEveryTenTicks() throws IOException {
		start("{}");
		// Four straights at x = 0, 4, 8 and 12; only three are kept, so the fourth undo finds
		// nothing and the x = 0 straight stays.
		for (int x = 0; x < 16; x += 4)
			straight(x);
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			keys.add(undo());
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).is(AllBlocks.TRACK.get()));
		straight(20);
		straight(24);
		keys.add(undo());
		// This command skips undo's ten-tick wait, so it comes within ten ticks of the last
		// request and is not taken; the x = 20 straight stays.
		command();
		assertTrue(level.getBlockState(new BlockPos(20, 64, 5)).is(AllBlocks.TRACK.get()));
		// Counting from when x = 20 was placed: 10 ticks for the earlier undo, then 2380, then
		// this undo's 10 makes exactly 2400, which is still kept.
		tick(2380);
		keys.add(undo());
		straight(28);
		// 2391 plus undo's 10 makes 2401 ticks since x = 28 was placed, one past the 2400 kept, so
		// the result is "nothing".
		tick(2391);
		keys.add(undo());
		assertEquals(List.of("returned", "returned", "returned", "nothing", "returned", "returned", "nothing"), keys);
	}

	@Test
	void logOutDimensionChangeAndRespawnElsewhereClearTheRecordsButRespawnInTheSameDimensionKeepsThem() throws IOException {
		start("{}");
		List<String> keys = new ArrayList<>();
		straight(0);
		server.getPlayerList().remove(player);
		// The rejoined player is a new object, so ready re-points the field and the listeners and
		// helpers follow it.
		ready(NeoForgeStart.join(server, "Builder", true));
		keys.add(undo());
		straight(4);
		player.teleportTo(server.getLevel(Level.NETHER), 4, 64, 0, 0, 0);
		player.teleportTo(level, 4, 64, 0, 0, 0);
		keys.add(undo());
		straight(8);
		player.setHealth(0);
		ready(server.getPlayerList().respawn(player));
		keys.add(undo());
		player.teleportTo(server.getLevel(Level.NETHER), 12, 64, 0, 0, 0);
		// The level follows the player so that the next straight is laid in the Nether, which the
		// respawn then leaves.
		level = player.serverLevel();
		straight(12);
		player.setHealth(0);
		ready(server.getPlayerList().respawn(player));
		keys.add(undo());
		assertEquals(List.of("nothing", "nothing", "returned", "nothing"), keys);
	}

	@Test
	void aChangeWithinFourTicksOfPlacingCountsAsPlacedAndMinedBlocksStayMined() throws IOException {
		start("{}");
		straight(0);
		// Three ticks after placing, the block change below still falls inside the four-tick
		// window, so the undo counts it as placed.
		tick(3);
		turn(new BlockPos(0, 64, 5));
		assertEquals("returned", undo());
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).isAir());
		level.setBlock(new BlockPos(4, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		// The pickaxe lets the straight mine the stone at z = 5; the undo leaves air there and the
		// stone stays in the inventory.
		player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(0));
		straight(4);
		assertEquals("returned", undo());
		assertTrue(level.getBlockState(new BlockPos(4, 64, 5)).isAir() && player.getInventory().items.stream().anyMatch(stack -> stack.is(STONE.asItem())));
		assertEquals(64, tracks(player));
	}

	@Test
	void eachReasonNotToUndoRefusesWithItsOwnMessage() throws IOException {
		// The setting refuseBlockedTrackEnds is switched off so that the later rock and bridge
		// cases reach their own refusals.
		start("{\"refuseBlockedTrackEnds\": false}");
		player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
		List<String> keys = new ArrayList<>();
		keys.add(undo());
		keys.add(refusal(0, () -> turn(new BlockPos(0, 64, 5))));
		keys.add(refusal(4, () -> player.setHealth(0)));
		// Health, game mode, carriage and cancelBreak are each restored after their refusal so
		// that they do not affect the following cases.
		player.setHealth(20);
		keys.add(refusal(8, () -> player.gameMode.changeGameModeForPlayer(GameType.ADVENTURE)));
		player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
		keys.add(refusal(12, () -> player.setPos(new Vec3(1000, 64, 0))));
		// Both positions are measured from the straight at x = 16: 56 is 40 blocks away and gives
		// too_far, while 1000 gave not_loaded.
		keys.add(refusal(16, () -> player.setPos(new Vec3(56, 64, 0))));
		keys.add(refusal(20, () -> level.setBlock(new BlockPos(21, 64, 5), AllBlocks.TRACK.getDefaultState(), Block.UPDATE_ALL)));
		CarriageContraptionEntity carriage = new CarriageContraptionEntity(level, new CarriageContraption());
		carriage.setPos(new Vec3(24.5, 64, 5.5));
		keys.add(refusal(24, () -> level.addFreshEntity(carriage)));
		carriage.discard();
		keys.add(refusal(28, () -> cancelBreak = true));
		cancelBreak = false;
		// a turn whose curve starts where the rock was
		level.setBlock(new BlockPos(39, 64, 10), AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		level.setBlock(new BlockPos(34, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		// The player stands on the rock cell, where undoing the turn would need to put the stone
		// back.
		player.setPos(new Vec3(34.5, 64, 5.5));
		connect(new BlockPos(34, 64, 0), new BlockPos(39, 64, 10));
		keys.add(undo());
		bridge(44);
		level.setBlock(new BlockPos(44, 64, 5), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		connect(new BlockPos(44, 64, 0), new BlockPos(44, 64, 10));
		keys.add(undo());
		// A train built on the bridged edge gives the "train" refusal on its own, and the trains
		// are cleared before the next case.
		Create.RAILWAYS.trains.put(UUID.randomUUID(), train(bridge(48)));
		keys.add(undo());
		Create.RAILWAYS.trains.clear();
		// An edge point on the bridged edge gives the last refusal, "points".
		bridge(52).getEdgeData().getPoints().add(new TrackEdgePoint(3));
		keys.add(undo());
		// The expected keys follow the order of the undo and refusal calls above.
		assertEquals(List.of("nothing", "changed", "not_allowed", "not_allowed", "not_loaded", "too_far", "joined", "train", "protected",
			"in_the_way", "converted", "train", "points"), keys);
	}

	private void start(String settings) throws IOException {
		server = TrackPlacementTest.start(gameDir, settings);
		level = server.overworld();
		// The first player already joined by TrackPlacementTest.start becomes the builder.
		ready(server.getPlayerList().getPlayers().getFirst());
		// Both listeners go on the global bus for each test and compare against the player field,
		// so they follow every reassignment made by ready.
		NeoForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, event -> {
			if (event.getEntity() == player && cancelPlace)
				event.setCanceled(true);
		});
		NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
			if (event.getPlayer() == player && cancelBreak)
				event.setCanceled(true);
		});
	}

	/** The player to build with, holding a stack of track and standing at the origin. */
	private void ready(ServerPlayer builder) {
		player = holdTrack(builder);
		player.setPos(new Vec3(0, 64, 0));
	}

	/** A straight along z at x, laid by a player standing at its start, then settled; the disturbance; the undo's message. */
	private String refusal(int x, Runnable disturbance) {
		straight(x);
		// Ten ticks take the placement past the four-tick window, so the disturbance is not
		// counted as part of placing.
		tick(10);
		disturbance.run();
		String key = undo();
		// The player is moved back to the straight's start, which matters after disturbances that
		// moved them away.
		player.setPos(new Vec3(x, 64, 0));
		return key;
	}

	private void straight(int x) {
		player.setPos(new Vec3(x, 64, 0));
		connect(new BlockPos(x, 64, 0), new BlockPos(x, 64, 10));
	}

	/** A straight through rock at x, bridged, and its edge. */
	private TrackEdge bridge(int x) {
		player.setPos(new Vec3(x, 64, 0));
		// Stone at the middle cell makes the straight pass through rock.
		level.setBlock(new BlockPos(x, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		connect(new BlockPos(x, 64, 0), new BlockPos(x, 64, 10));
		return edge(new BlockPos(x, 64, 0), new BlockPos(x, 64, 10));
	}

	/** Gives the track at the cell a block entity: the same block and shape. */
	private void turn(BlockPos pos) {
		// Only HAS_BE changes, so the undo sees a changed block of the same kind.
		level.setBlock(pos, level.getBlockState(pos).setValue(TrackBlock.HAS_BE, true), Block.UPDATE_ALL);
	}

	/** Connects the two, from a track laid at the first, with no selection an earlier undo handed back. */
	private void connect(BlockPos from, BlockPos to) {
		player.getMainHandItem().remove(AllDataComponents.TRACK_CONNECTING_FROM);
		// The first use selects the laid track as the start, and the second connects it to the far
		// end.
		lay(level, from);
		use(from);
		use(to);
	}

	private void use(BlockPos pos) {
		// The hit is the centre of the cell on its top face, with sequence number 0.
		player.connection.handleUseItemOn(new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false), 0));
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tickServer();
	}

	/** Ten ticks after the last request, the undo command; the message the player was shown, without trackwright.undo. */
	private String undo() {
		// One request is taken every ten ticks, so this wait keeps each undo from being ignored.
		tick(10);
		command();
		return lastMessage();
	}

	private int command() {
		try {
			// Permission level 0 makes this a plain player, and replies go to the player's system
			// messages, which lastMessage reads.
			return server.getCommands().getDispatcher().execute("trackwright undo", new CommandSourceStack(player::sendSystemMessage, 0, player));
		} catch (CommandSyntaxException e) {
			// The checked syntax exception is rethrown as a failure, so callers need not declare
			// it.
			throw new AssertionError(e);
		}
	}

	private List<Object> sent() {
		return player.connection.getConnection().sent;
	}

	private String lastMessage() {
		// Removing the key prefix leaves short results such as "returned" or "nothing".
		return messages(player).getLast().replace("trackwright.undo.", "");
	}

	/** The undo states sent to the client: placements, ticks left and whether it answers a request. */
	private List<String> states() {
		// Each state becomes its three fields joined by spaces, for example "1 2400 false".
		return sent().stream().filter(UndoStatePayload.class::isInstance).map(UndoStatePayload.class::cast)
			.map(state -> state.placements() + " " + state.ticksLeft() + " " + state.result()).toList();
	}

	private List<BlockState> region() {
		// The box spans x 0 to 9, y 62 to 65 and z -1 to 11, covering the turn from (2, 0) to (7,
		// 10) with a margin, in a fixed order so that lists compare position by position.
		return StreamSupport.stream(BlockPos.betweenClosed(new BlockPos(0, 62, -1), new BlockPos(9, 65, 11)).spliterator(), false)
			.map(level::getBlockState).toList();
	}
}
