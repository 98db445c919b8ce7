/*
 * Places track with Create's track item while Trackwright's changes are in effect, each test on a
 * server started by start with its own settings file. connect lays a post at the start on open
 * ground, selects it and then uses the item on the end by calling Item.useOn directly. Results are
 * read from block states, the connections in each TrackBlockEntity, the track count in the
 * inventory, chat messages recorded on the player's connection and the damage on an off-hand
 * pickaxe. The server, level and player fields are set by start and read by the helpers, and stop
 * shuts the server after each test. Static helpers such as start and messages are also called from
 * the other test classes.
 */
package dev.brilavex.trackwright.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.entity.TravellingPoint;
import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;
import com.simibubi.create.content.trains.signal.TrackEdgePoint;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.content.trains.track.TrackShape;

import dev.brilavex.trackwright.example.NeoForgeStart;
import dev.brilavex.trackwright.mining.BlockMiner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Fallable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player connecting track with Create's track item, as Trackwright changes it. */
public class TrackPlacementTest {
	public static final Block STONE = Blocks.STONE;
	/**
	 * Registered as bedrock, so messages name it block.minecraft.bedrock.
	 */
	private static final Block BEDROCK = Blocks.register("bedrock", new Block(-1, true, false, false));
	/**
	 * A plain item registered as iron_pickaxe; pickaxe gives it the tool and durability components
	 * that let it mine.
	 */
	private static final Item PICKAXE = Items.register("iron_pickaxe", new Item());
	/**
	 * Ten blocks apart along z, the two ends of every bridge.
	 */
	private static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(0, 64, 10);
	/** A turn from START: its first five blocks run straight, the fifth is where the curve starts. */
	private static final BlockPos START = new BlockPos(2, 64, 0), TURN = new BlockPos(7, 64, 10);

	@TempDir
	Path gameDir;
	/**
	 * Set by start(String) and read by the instance helpers; each new server a test starts
	 * replaces them.
	 */
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer player;

	/**
	 * Stops the last server a test started; a test that starts two stops the first one itself.
	 */
	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void aConnectionLongerThanCreatesLimitIsPlacedWithinTheSettingAndRefusedBeyondIt() throws IOException {
		// Empty settings: every key takes its default, maxConnectionLength among them at 128.
		start("{}");
		// 40 blocks is past Create's own limit of 32 yet within 128, so the track is laid, as the
		// block at the midpoint shows.
		connect(player, A, new BlockPos(0, 64, 40));
		assertTrue(level.getBlockState(new BlockPos(0, 64, 20)).is(AllBlocks.TRACK.get()));
		// 140 blocks exceeds 128: Create's too_far message comes and nothing is laid at the
		// midpoint, z 70.
		connect(player, new BlockPos(9, 64, 0), new BlockPos(9, 64, 140));
		assertEquals(List.of("create.track.too_far"), messages(player));
		assertTrue(level.getBlockState(new BlockPos(9, 64, 70)).isAir());
	}

	@Test
	void aClientKeepsCreatesLimitUntilItHasTheServersSettings() throws IOException {
		start("{}");
		// With the server's settings the client completes a 40 block connection, so the item no
		// longer holds its start.
		assertFalse(connect(client(), A, new BlockPos(0, 64, 40)).has(AllDataComponents.TRACK_CONNECTING_FROM));
		// the client logs in again to a server without Trackwright's channels: it has no settings
		Connection vanilla = new Connection(Set.of());
		new ClientPacketListener(Minecraft.getInstance(), vanilla);
		server.getPlayerList().placeNewPlayer(vanilla, new ServerPlayer(server, level, "Other"));
		// Back on Create's limit of 32, the same 40 blocks are refused and the item keeps its
		// start.
		assertTrue(connect(client(), A, new BlockPos(0, 64, 40)).has(AllDataComponents.TRACK_CONNECTING_FROM));
	}

	@Test
	void aFlatStraightThroughBlocksIsOneBridgedConnectionAndTrainsOnItAreNotOnATurn() throws IOException {
		start("{}");
		bridge();
		// The straight is stored as one connection in A's block entity; the stone at z 5 stays and
		// free cells such as z 3 get fake track.
		assertTrue(CurvesTest.connections(server, A).containsKey(B));
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).is(STONE));
		assertTrue(level.getBlockState(new BlockPos(0, 64, 3)).is(AllBlocks.FAKE_TRACK.get()));
		assertEquals(64 - 6, tracks(player));

		// A track already at the end, shaped XO, so connecting to it from 15, 64, 0 needs a turn.
		level.setBlock(new BlockPos(20, 64, 5), AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		connect(player, new BlockPos(15, 64, 0), new BlockPos(20, 64, 5));
		// A driver gets top speed on the bridged straight and only turn speed on the real turn.
		assertEquals(List.of(CarriageContraptionEntity.TOP_SPEED, CarriageContraptionEntity.TURN_SPEED),
			List.of(drive(edge(A, B)), drive(edge(new BlockPos(15, 64, 0), new BlockPos(20, 64, 5)))));
	}

	@Test
	void withTheSettingOffOrTrackInsideTheSpanCreatesStraightIsLaidLeavingAGapAtTheBlocks() throws IOException {
		// First with the setting off, then on but with track already inside the span; both fall
		// back to Create's plain straight.
		for (boolean off : new boolean[] {true, false}) {
			start(off ? "{\"straightThroughBlocks\": false}" : "{}");
			// Track at z 3, inside the span a bridge would cover.
			if (!off)
				level.setBlock(new BlockPos(0, 64, 3), AllBlocks.TRACK.getDefaultState(), Block.UPDATE_ALL);
			bridge();
			// No block entity at A means no bridged connection; track runs up to z 4 and stops at
			// the stone, leaving the gap.
			assertNull(level.getBlockEntity(A));
			assertTrue(level.getBlockState(new BlockPos(0, 64, 4)).is(AllBlocks.TRACK.get()) && level.getBlockState(new BlockPos(0, 64, 5)).is(STONE));
			// start overwrites the server field, so the first server is stopped here and stop
			// shuts the second.
			if (off)
				server.stop();
		}
	}

	@Test
	void trackInsideAFlatStraightIsRefused() throws IOException {
		start("{}");
		bridge();
		// Using the item on the bridge's fake track at z 3 leaves it as it is.
		use(player, new BlockPos(0, 64, 3));
		assertTrue(level.getBlockState(new BlockPos(0, 64, 3)).is(AllBlocks.FAKE_TRACK.get()));
		// A straight from z -5 to 15 would run through the bridge, so nothing is laid, not even at
		// z -2.
		connect(player, new BlockPos(0, 64, -5), new BlockPos(0, 64, 15));
		assertTrue(level.getBlockState(new BlockPos(0, 64, -2)).isAir());
		// One overlaps_straight message for each of the two refused actions.
		assertEquals(List.of("create.track.trackwright.overlaps_straight", "create.track.trackwright.overlaps_straight"), messages(player));
	}

	@Test
	void aCurveFromATrackWithoutABlockEntityIsRefused() throws IOException {
		start("{}");
		// JunctionTrack is an ITrackBlock with a shape but no block entity, so no curve can be
		// stored at A.
		level.setBlock(A, new JunctionTrack().defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(new BlockPos(5, 64, 5), AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		connect(player, A, new BlockPos(5, 64, 5));
		// Refused with Create's junction_start key, and no block entity appears at the far end
		// either.
		assertEquals(List.of("create.track.junction_start"), messages(player));
		assertNull(level.getBlockEntity(new BlockPos(5, 64, 5)));
	}

	@Test
	void aStraightOverABridgeReplacesItAndRefundsIt() throws IOException {
		start("{}");
		bridge();
		// Removing the stone clears the span, so the same connection can now be laid as plain
		// track.
		level.setBlock(new BlockPos(0, 64, 5), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		// Connecting A to B again over the bridge turns it into ordinary track: the stored
		// connection goes and z 5 gets a track block.
		connect(player, A, B);
		assertTrue(CurvesTest.connections(server, A).isEmpty());
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).is(AllBlocks.TRACK.get()));
		assertEquals(64 - 6 - 9 + 5, tracks(player));
	}

	@Test
	void aBridgeWithPointsOrATrainOnItIsNotConverted() throws IOException {
		start("{}");
		bridge();
		level.setBlock(new BlockPos(0, 64, 5), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		// An edge point on the bridged edge blocks the conversion.
		edge(A, B).getEdgeData().getPoints().add(new TrackEdgePoint(3));
		connect(player, A, B);
		edge(A, B).getEdgeData().getPoints().clear();
		// With the point gone, a train whose point sits on the edge from B to A blocks it too.
		Create.RAILWAYS.trains.put(UUID.randomUUID(), train(edge(B, A)));
		// The refused connect left A selected, so using the item on B tries the same conversion
		// again.
		use(player, B);
		assertEquals(List.of("create.track.trackwright.convert_points", "create.track.trackwright.convert_train"), messages(player));
		// Both refusals leave the bridge in place.
		assertTrue(CurvesTest.connections(server, A).containsKey(B));
	}

	@Test
	void aBridgeIsRefusedWhenAPlannedPlaceIsCancelled() throws IOException {
		start("{}");
		ServerPlayer builder = player;
		// Cancels only this player's placement at z 3, a fake track cell of the bridge; the
		// builder check keeps the listener, which is never removed from the global bus, from
		// firing for later tests.
		NeoForge.EVENT_BUS.addListener(BlockEvent.EntityPlaceEvent.class, event -> {
			if (event.getEntity() == builder && event.getPos().equals(new BlockPos(0, 64, 3)))
				event.setCanceled(true);
		});
		bridge();
		// A cancelled planned placement refuses the whole bridge, and A gets no block entity.
		assertEquals(List.of("create.track.trackwright.bore_protected"), messages(player));
		assertNull(level.getBlockEntity(A));
	}

	@Test
	void aTurnWhoseStraightEndIsBlockedIsRefusedNamingTheBlock() throws IOException {
		start("{}");
		// The stone turnThroughStone put at 2, 64, 2 causes the first refusal.
		turnThroughStone();
		// Clearing it and putting stone at 2, 64, 5, where the curve starts, causes the second
		// refusal on the next use.
		level.setBlock(new BlockPos(2, 64, 2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(new BlockPos(2, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		use(player, TURN);
		// the player sees the block, so only the block is named
		assertEquals(List.of("block.minecraft.stone is in the way and would leave a gap in the track",
			"block.minecraft.stone would be destroyed where the curve starts"), texts(player));
	}

	@Test
	void withRefuseBlockedTrackEndsOffTheTurnIsLaidLeavingTheGap() throws IOException {
		// With the setting off the turn is laid despite the stone.
		start("{\"refuseBlockedTrackEnds\": false}");
		turnThroughStone();
		// The curve is stored at 2, 64, 5 where it starts, and the stone at z 2 stays as a gap,
		// with no message.
		assertTrue(CurvesTest.connections(server, new BlockPos(2, 64, 5)).containsKey(TURN));
		assertTrue(level.getBlockState(new BlockPos(2, 64, 2)).is(STONE) && messages(player).isEmpty());
	}

	@Test
	void aPlayerWithoutTrackwrightIsToldInEnglishWhatIsInTheWayAndWhereAgainInChatWithTheToolHintWhenBoringWouldClearIt() throws IOException {
		start("{}");
		// The blocked player is now one who joined without Trackwright, given 64 tracks.
		player = holdTrack(NeoForgeStart.join(server, "Vanilla", false));
		turnThroughStone();
		// Bedrock at 2, 64, 2 replaces the stone before the second try.
		level.setBlock(new BlockPos(2, 64, 2), BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
		use(player, TURN);
		String gap = " at 2, 64, 2 is in the way and would leave a gap in the track";
		String stone = "block.minecraft.stone" + gap + "; hold a pickaxe in your off hand to mine through";
		// Each refusal arrives twice with the coordinates; only stone, which a pickaxe could bore,
		// gets the off-hand hint.
		assertEquals(List.of(stone, stone, "block.minecraft.bedrock" + gap, "block.minecraft.bedrock" + gap), texts(player));
	}

	@Test
	void aPickaxeInTheOffHandBoresTheStraightAndItsHeadroomIntoTheInventoryAndTheTrackInItIsCharged() throws IOException {
		start("{}");
		// An unworn pickaxe in the off hand turns on boring.
		player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(0));
		// Stone on the track line at z 5 and one block above it at z 7, in the headroom.
		level.setBlock(new BlockPos(4, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(new BlockPos(4, 65, 7), STONE.defaultBlockState(), Block.UPDATE_ALL);
		connect(player, new BlockPos(4, 64, 0), new BlockPos(4, 64, 10));
		assertTrue(level.getBlockState(new BlockPos(4, 64, 5)).is(AllBlocks.TRACK.get()) && level.getBlockState(new BlockPos(4, 65, 7)).isAir());
		// One point of damage for each of the two blocks mined, and both blocks go to the
		// inventory.
		assertEquals(2, player.getOffhandItem().getDamageValue());
		assertEquals(2, player.getInventory().items.stream().filter(stack -> stack.is(STONE.asItem())).mapToInt(ItemStack::getCount).sum());
		// ten cells of track: nine were free, one was bored
		assertEquals(64 - 10, tracks(player));
	}

	@Test
	void aBoredFlatTurnAndSlopeOnGroundAreLaidAtRailLevel() throws IOException {
		start("{}");
		player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(0));
		// 99 cells of stone floor at y 63: x runs 0..8 by i % 9 and z runs 0..10 by i / 9, so both
		// connections rest on ground.
		for (int i = 0; i < 99; i++)
			level.setBlock(new BlockPos(i % 9, 63, i / 9), STONE.defaultBlockState(), Block.UPDATE_ALL);
		// One stone on the flat turn from A and one on the slope from y 64 to 66, at y 65 where
		// the rail passes halfway along it.
		List<BlockPos> rails = List.of(new BlockPos(1, 64, 3), new BlockPos(8, 65, 5));
		rails.forEach(pos -> level.setBlock(pos, STONE.defaultBlockState(), Block.UPDATE_ALL));
		// The turn's end, shaped XO, at 4, 64, 4.
		level.setBlock(new BlockPos(4, 64, 4), AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		connect(player, A, new BlockPos(4, 64, 4));
		connect(player, new BlockPos(8, 64, 0), new BlockPos(8, 66, 10));
		// Both blocks are bored and replaced by fake track at rail level, with no refusal.
		assertTrue(messages(player).isEmpty() && rails.stream().allMatch(pos -> level.getBlockState(pos).is(AllBlocks.FAKE_TRACK.get())));
	}

	@Test
	void aDeployerHoldingAPickaxeDoesNotBore() throws IOException {
		start("{}");
		// A deployer's fake player holding track and a pickaxe.
		player = holdTrack(new DeployerFakePlayer(level));
		player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(0));
		bridge();
		// The stone stays and the bridge is still built, so the deployer's pickaxe is not used.
		assertTrue(level.getBlockState(new BlockPos(0, 64, 5)).is(STONE) && level.getBlockEntity(A) != null);
	}

	@Test
	void eachCauseThatStopsABoreRefusesItWithItsOwnKey() throws IOException {
		// No headroom is bored and blocks harder than 10 are refused.
		start("{\"boreHeadroom\": 0, \"boreMaxHardness\": 10}");
		ServerPlayer builder = player;
		// Cancels this player's break at 32, 64, 3, in the column of attempt 7.
		NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
			if (event.getPlayer() == builder && event.getPos().equals(new BlockPos(32, 64, 3)))
				event.setCanceled(true);
		});
		// A block with lava as its fluid, beside attempt 8's column at x 36.
		level.setBlock(new BlockPos(37, 64, 3), new Block(100, false, true, false) {
			@Override
			public FluidState getFluidState(BlockState state) {
				return Fluids.LAVA.defaultFluidState();
			}
		}.defaultBlockState(), Block.UPDATE_ALL);
		// A falling block above attempt 9's column at x 40.
		level.setBlock(new BlockPos(40, 65, 3), new Sand().defaultBlockState(), Block.UPDATE_ALL);
		// in the order of BlockMiner.Refusal: the first straight runs through a column that is not loaded
		Block[] inTheWay = {STONE, BEDROCK, new Chest(), Blocks.register("budding_amethyst", new Block(1.5F, true, false, false)),
			new Block(50, true, false, false), new Block(1.5F, true, false, true), STONE, STONE, STONE, STONE};
		for (int i = 0; i < inTheWay.length; i++) {
			// Attempt i uses column x = 4 + 4i, from 4 up to 40, and lays its block at z 3 and 4
			// of a straight to z 6; attempt 0 runs to z 40 instead.
			int x = 4 + 4 * i;
			level.setBlock(new BlockPos(x, 64, 3), inTheWay[i].defaultBlockState(), Block.UPDATE_ALL);
			level.setBlock(new BlockPos(x, 64, 4), inTheWay[i].defaultBlockState(), Block.UPDATE_ALL);
			// the sixth tool has one use left for two blocks
			player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(i == 6 ? 249 : 0));
			// A refused connect keeps its start selected, so each attempt clears it to select its
			// own column.
			player.getMainHandItem().remove(AllDataComponents.TRACK_CONNECTING_FROM);
			connect(player, new BlockPos(x, 64, 0), new BlockPos(x, 64, i == 0 ? 40 : 6));
		}
		// One message per attempt, in the same order as the Refusal values.
		assertEquals(Arrays.stream(BlockMiner.Refusal.values()).map(refusal -> "create.track." + refusal.message()).toList(), messages(player));
	}

	@Test
	void whenMiningStopsAtAProtectedBlockNoTrackIsLaidAndTheTracksAreRefunded() throws IOException {
		start("{}");
		ServerPlayer builder = player;
		BlockPos guarded = new BlockPos(4, 64, 6);
		// Counts the break checks at the guarded block; an array so the lambda can change it.
		int[] asked = {0};
		// the protection shows only when the block is broken, after the bore was checked
		NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
			if (event.getPlayer() == builder && event.getPos().equals(guarded) && asked[0]++ > 0)
				event.setCanceled(true);
		});
		// Stone at z 3 ends up mined even though the bore stops at z 6, as the check below shows.
		level.setBlock(new BlockPos(4, 64, 3), STONE.defaultBlockState(), Block.UPDATE_ALL);
		level.setBlock(guarded, STONE.defaultBlockState(), Block.UPDATE_ALL);
		player.setItemInHand(InteractionHand.OFF_HAND, pickaxe(0));
		connect(player, new BlockPos(4, 64, 0), new BlockPos(4, 64, 10));
		// The bore stops partway, no track is laid, and every charged track comes back.
		assertEquals(List.of("create.track.trackwright.bore_stopped"), messages(player));
		assertTrue(level.getBlockState(new BlockPos(4, 64, 3)).isAir() && level.getBlockState(guarded).is(STONE) && level.getBlockState(new BlockPos(4, 64, 2)).isAir());
		assertEquals(64, tracks(player));
	}

	@Test
	void aPreviewFromAStartTheClientHasNotLoadedStandsInTheSelectedTrackAndIsAGuess() throws IOException {
		start("{}");
		Player client = client();
		// A post laid on the client's level at z 100 and selected there.
		lay(client.level(), new BlockPos(0, 64, 100));
		use(client, new BlockPos(0, 64, 100));
		// Shrinks the client's view radius to 5 so the chunk holding the start is unloaded.
		Minecraft.getInstance().level.getChunkSource().updateViewRadius(5);
		// as Create's client tick does for its preview
		TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(client.level(), client, new BlockPos(0, 64, 80),
			AllBlocks.TRACK.getDefaultState(), client.getMainHandItem(), false, false);
		// The preview is valid and marked as guessed, since the start block cannot be read from
		// the client's world.
		assertTrue(((PlacementInfoExtension) info).trackwright$valid() && ((PlacementInfoExtension) info).trackwright$guessed());
		// the start post is not charged
		assertEquals(20, info.requiredTracks);
	}

	/**
	 * Marked Fallable so the bore meets a block that can fall.
	 */
	private static final class Sand extends Block implements Fallable {
		Sand() {
			super(0.5F, true, false, false);
		}
	}

	/**
	 * Counts as an EntityBlock though it creates no block entity.
	 */
	private static final class Chest extends Block implements EntityBlock {
		Chest() {
			super(2.5F, true, false, false);
		}

		@Override
		public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
			return null;
		}
	}

	/** A track of another mod: it has a shape but never a block entity. */
	private static final class JunctionTrack extends Block implements ITrackBlock {
		JunctionTrack() {
			super(0.8F, false, false, false);
			addProperty(TrackBlock.SHAPE, TrackShape.ZO);
		}
	}

	/**
	 * Starts through the static start and fills the server, level and player fields.
	 */
	private void start(String settings) throws IOException {
		server = start(gameDir, settings);
		level = server.overworld();
		player = server.getPlayerList().getPlayers().getFirst();
	}

	/** Starts with the settings file and no track graphs or trains; the player who joined holds track. */
	public static MinecraftServer start(Path gameDir, String settings) throws IOException {
		// The file must exist before start, which reads it while the server comes up.
		Files.createDirectories(gameDir.resolve("config"));
		Files.writeString(gameDir.resolve("config/trackwright-server.json"), settings);
		// Create.RAILWAYS is static, so graphs and trains from an earlier test are cleared; edge
		// reads the first graph it finds.
		Create.RAILWAYS.trackNetworks.clear();
		Create.RAILWAYS.trains.clear();
		MinecraftServer server = NeoForgeStart.start(gameDir);
		holdTrack(server.getPlayerList().getPlayers().getFirst());
		return server;
	}

	/** 64 tracks in the player's first slot. */
	public static <P extends Player> P holdTrack(P player) {
		// Slot 0 is the main hand while the default hotbar slot is selected, so use finds the
		// track item there.
		player.getInventory().items.set(0, AllBlocks.TRACK.asStack().copyWithCount(64));
		return player;
	}

	/** Connects A and B, both laid with the track item, with stone between them. */
	private void bridge() {
		level.setBlock(new BlockPos(0, 64, 5), STONE.defaultBlockState(), Block.UPDATE_ALL);
		connect(player, A, B);
	}

	/** Connects START to a track at TURN with stone in the way of the straight end. */
	private void turnThroughStone() {
		level.setBlock(TURN, AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		level.setBlock(new BlockPos(2, 64, 2), STONE.defaultBlockState(), Block.UPDATE_ALL);
		connect(player, START, TURN);
	}

	public static ItemStack pickaxe(int damage) {
		// The TOOL component lets it mine blocks tagged mineable/pickaxe; with MAX_DAMAGE 250, a
		// damage of 249 leaves one use.
		ItemStack pickaxe = new ItemStack(PICKAXE);
		pickaxe.set(DataComponents.TOOL, new Tool(TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "mineable/pickaxe")), 1));
		pickaxe.set(DataComponents.MAX_DAMAGE, 250);
		pickaxe.set(DataComponents.DAMAGE, damage);
		return pickaxe;
	}

	/** Selects the track at from, laid there first on open ground, and uses the item on to. */
	private static ItemStack connect(Player player, BlockPos from, BlockPos to) {
		lay(player.level(), from);
		use(player, from);
		// Returns the held stack so callers can check whether a start is still selected on it.
		return use(player, to);
	}

	/** A track post at pos on open ground, as a first click would place it. */
	public static void lay(Level level, BlockPos pos) {
		// Only air is replaced, so a track or block already at pos stays.
		if (level.getBlockState(pos).isAir())
			level.setBlock(pos, AllBlocks.TRACK.getDefaultState(), Block.UPDATE_ALL);
	}

	private static ItemStack use(Player player, BlockPos pos) {
		// Calls Item.useOn directly instead of sending a packet, aimed at the top face of the
		// block's center; it works the same for the client player.
		player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
		return player.getMainHandItem();
	}

	private static Player client() {
		// Minecraft's client player, given 64 tracks so its item use runs placement on the client
		// side.
		return holdTrack(Minecraft.getInstance().player);
	}

	public static int tracks(Player player) {
		// Sums track over every main-inventory slot, not only slot 0.
		return player.getInventory().items.stream().filter(stack -> stack.is(AllBlocks.TRACK.get().asItem())).mapToInt(ItemStack::getCount).sum();
	}

	/** The keys of the messages the player was sent. */
	public static List<String> messages(ServerPlayer player) {
		// Only system chat packets count; the cast to TranslatableContents fails for literal text,
		// which texts reads instead.
		return player.connection.getConnection().sent.stream().filter(ClientboundSystemChatPacket.class::isInstance)
			.map(packet -> ((TranslatableContents) ((ClientboundSystemChatPacket) packet).content().getContents()).getKey()).toList();
	}

	private static List<String> texts(ServerPlayer player) {
		// getString joins the whole line; nested block names come out as their keys, as the
		// expected lines show.
		return player.connection.getConnection().sent.stream().filter(ClientboundSystemChatPacket.class::isInstance)
			.map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
	}

	public static TrackEdge edge(BlockPos from, BlockPos to) {
		// Takes the first graph only, which is why start clears the graphs.
		TrackGraph graph = Create.RAILWAYS.trackNetworks.values().iterator().next();
		// Finds both nodes by the bottom center of the blocks in the overworld; the result is null
		// when no edge from the first node leads to the second.
		return graph.getConnectionsFrom(graph.locateNode(new TrackNodeLocation(Vec3.atBottomCenterOf(from), Level.OVERWORLD)))
			.get(graph.locateNode(new TrackNodeLocation(Vec3.atBottomCenterOf(to), Level.OVERWORLD)));
	}

	/** A train whose one point is on the edge. */
	public static Train train(TrackEdge edge) {
		Train train = new Train();
		train.points.add(new TravellingPoint());
		train.points.getFirst().edge = edge;
		return train;
	}

	/** The speed a driver holding forward sets for a train whose one point is on the edge. */
	private double drive(TrackEdge edge) {
		Train train = train(edge);
		Carriage carriage = new Carriage();
		// Linking the entity to a carriage of the train lets control set that train's target
		// speed.
		carriage.train = train;
		CarriageContraptionEntity entity = new CarriageContraptionEntity(level, new CarriageContraption());
		entity.carriage = carriage;
		entity.control(A, List.of(0), player);
		// The speed control set while forward was held.
		return train.targetSpeed;
	}
}
