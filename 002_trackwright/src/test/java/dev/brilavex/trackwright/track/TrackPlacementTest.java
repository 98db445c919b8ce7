package dev.brilavex.trackwright.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.Create;
import com.zurrtum.create.content.kinetics.deployer.DeployerPlayer;
import com.zurrtum.create.content.trains.entity.Carriage;
import com.zurrtum.create.content.trains.entity.CarriageContraption;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.entity.TravellingPoint;
import com.zurrtum.create.content.trains.graph.TrackEdge;
import com.zurrtum.create.content.trains.graph.TrackGraph;
import com.zurrtum.create.content.trains.graph.TrackNode;
import com.zurrtum.create.content.trains.graph.TrackNodeLocation;
import com.zurrtum.create.content.trains.signal.TrackEdgePoint;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.content.trains.track.TrackShape;

import dev.brilavex.trackwright.example.FabricStart;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connecting two tracks with Create's track item, as a survival player facing south along z. */
public class TrackPlacementTest {
	/** A quarter turn from A to T runs straight to z(4), where it starts to turn. */
	public static final BlockPos A = new BlockPos(0, 64, 0), B = z(10), T = new BlockPos(8, 64, 12);
	// A container, and a block the test's tag trackwright:bore_immune keeps from bores.
	static final Block CHEST = new Block(Block.Properties.of("minecraft:chest").strength(2.5f)) {
		// The block entity makes this block a container, which bores refuse as block_entity.
		@Override
		public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
			return new BlockEntity(pos, state);
		}
	};
	static final Block KEPT = new Block(Block.Properties.of("minecraft:budding_amethyst").strength(1.5f));

	static BlockPos z(int z) {
		return A.offset(0, 0, z);
	}

	@TempDir
	Path gameDir;
	MinecraftServer server;
	ServerPlayer player;
	Level level;

	@BeforeEach
	void start() {
		server = FabricStart.start(gameDir);
		player = server.getPlayerList().getPlayers().getFirst();
		level = player.level();
		// The counts asserted below are measured from these 64 tracks.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
	}

	@AfterEach
	void stop() {
		// Create's railways are static, so graphs and trains are cleared for the next test.
		server.stop();
		Create.RAILWAYS.trackNetworks.clear();
		Create.RAILWAYS.trains.clear();
	}

	@Test
	void aConnectionLongerThanCreatesLimitButWithinTheSettingIsPlacedAndOneBeyondBothIsTooFar() {
		track(level, A);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, z(40)));
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(40)).getBlock());
		// 64 - 24 = 40 tracks for the 40 blocks from A to z(40).
		assertEquals(24, player.getMainHandItem().getCount());

		// z(140) is beyond both Create's limit and the setting's 128.
		assertEquals(InteractionResult.FAIL, connect(player, A, z(140)));
		assertTrue(level.getBlockState(z(140)).isAir());
		assertEquals("create.track.too_far", lastOverlay());
	}

	@Test
	void aFlatStraightThroughBlocksIsOneBridgedConnectionThatTrainsDoNotDriveAsATurn() {
		BezierConnection bridge = bridge();
		assertTrue(StraightConnections.isFlatStraight(bridge));
		for (int z = 1; z < 10; z++)
			assertFalse(level.getBlockState(z(z)).getBlock() instanceof TrackBlock);
		assertEquals(Blocks.STONE, level.getBlockState(z(5)).getBlock());
		// Bridging the span costs 5 tracks, and the stone between stays in place.
		assertEquals(64 - 5, player.getMainHandItem().getCount());

		Train train = new Train();
		CarriageContraptionEntity carriage = new CarriageContraptionEntity(level, new CarriageContraption());
		carriage.carriage = new Carriage(train);
		carriage.carriage.points.add(on(edge(bridge)));
		carriage.control(A, List.of(0), player);
		// Full target speed shows the bridge is not driven as a turn.
		assertEquals(CarriageContraptionEntity.TOP_SPEED, train.targetSpeed);
	}

	@Test
	void withTheSettingOffOrTrackInsideTheSpanCreatesStraightIsLaid() throws Exception {
		blocked(level, A);
		track(level, z(3));
		connect(player, A, B);
		// Track already inside the span at z(3) makes an ordinary straight, laid through z(1).
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(1)).getBlock());

		set(server, "straightThroughBlocks", false);
		// Now with the setting off.
		BlockPos c = A.offset(2, 0, 0);
		blocked(level, c);
		connect(player, c, c.offset(0, 0, 10));
		assertInstanceOf(TrackBlock.class, level.getBlockState(c.offset(0, 0, 1)).getBlock());
		// Without a block entity at c, no connection was made; an ordinary straight was laid
		// instead.
		assertFalse(level.getBlockState(c).getValue(TrackBlock.HAS_BE));
	}

	@Test
	void overlappingAnExistingStraightIsRefusedForAConnectionAndASingleTrack() {
		bridge();
		track(level, z(-4));
		track(level, z(14));
		// The span from z(-4) to z(14) covers the bridge from A to B.
		assertEquals(InteractionResult.FAIL, connect(player, z(-4), z(14)));
		assertEquals("create.track.trackwright.overlaps_straight", lastOverlay());
		// Nothing was laid after the refusal.
		assertTrue(level.getBlockState(z(-3)).isAir());

		// Clearing the connecting start makes the next use a single placement. Clearing the sent
		// packets ensures the overlay read comes from that use.
		player.getMainHandItem().remove(AllDataComponents.TRACK_CONNECTING_FROM);
		player.connection.sent.clear();
		assertEquals(InteractionResult.FAIL, use(player, z(3)));
		assertFalse(level.getBlockState(z(3)).getBlock() instanceof TrackBlock);
		assertEquals("create.track.trackwright.overlaps_straight", lastOverlay());
	}

	@Test
	void aStraightOverABridgeReplacesItAndRefundsItsTracks() {
		bridge();
		// The stone is removed so an ordinary straight fits between A and B.
		level.setBlock(z(5), Blocks.AIR.defaultBlockState(), 3);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, B));
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(5)).getBlock());
		assertFalse(level.getBlockState(A).getValue(TrackBlock.HAS_BE));
		// 5 paid for the bridge, then 9 for the cells z(1) to z(9).
		assertEquals(64 - 5 - 9, player.getMainHandItem().getCount());
		// The bridge's 5 tracks are refunded into the first slot.
		assertEquals(5, player.getInventory().items.getFirst().getCount());
	}

	@Test
	void aBridgeWithPointsOrATrainOnItIsNotConverted() {
		// The edge is put in a railway graph so its points and trains can be found.
		TrackEdge edge = graphed(bridge());
		level.setBlock(z(5), Blocks.AIR.defaultBlockState(), 3);
		edge.getEdgeData().getPoints().add(new TrackEdgePoint());
		assertEquals(InteractionResult.FAIL, connect(player, A, B));
		assertEquals("create.track.trackwright.convert_points", lastOverlay());

		edge.getEdgeData().getPoints().clear();
		Train train = new Train();
		new Carriage(train).points.add(on(edge));
		// The train is registered so the check finds it on the edge.
		Create.RAILWAYS.trains.put(train.id, train);
		assertEquals(InteractionResult.FAIL, connect(player, A, B));
		assertEquals("create.track.trackwright.convert_train", lastOverlay());
		assertTrue(level.getBlockState(z(5)).isAir());
	}

	@Test
	void theClientPlansWithTheServersSettingsAndWithoutThemAsCreateWould() {
		Minecraft mc = Minecraft.getInstance();
		Player local = mc.player;
		local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		blocked(mc.level, A);
		connect(local, A, B);
		// With the server's settings, the client plans the bridge over z(5) and accepts the long
		// span.
		assertEquals(List.of(z(5)), ((PlacementInfoExtension) TrackPlacement.cached).trackwright$bridgedCells());
		assertEquals(InteractionResult.SUCCESS, connect(local, A, z(40)));

		// A new connection clears the server's settings, so the client falls back to Create's
		// rules.
		ClientPlayConnectionEvents.INIT.invoker().onPlayInit(new ClientPacketListener(), mc);
		connect(local, A, B);
		assertFalse(((PlacementInfoExtension) TrackPlacement.cached).trackwright$bridged());
		assertEquals(InteractionResult.FAIL, connect(local, A, z(40)));
		assertEquals("track.too_far", TrackPlacement.cached.message);
	}

	@Test
	void aTurnWhoseStraightEndIsBlockedIsRefusedNamingTheBlockUnlessTheSettingIsOff() throws IOException {
		turn(level);
		put(z(4), Blocks.STONE);
		assertEquals(InteractionResult.FAIL, connect(player, A, T));
		// The stone is at z(4), where the curve starts.
		assertEquals("block.minecraft.stone would be destroyed where the curve starts", last(player, true).getString());

		put(z(2), Blocks.STONE);
		player.setPos(1000, 64, 0);
		assertEquals(InteractionResult.FAIL, use(player, T));
		assertEquals("block.minecraft.stone at 0, 64, 2 is in the way and would leave a gap in the track", last(player, true).getString());
		// The refused turn laid nothing.
		assertTrue(level.getBlockState(z(1)).isAir());

		set(server, "refuseBlockedTrackEnds", false);
		// With the setting off, the turn is laid around the stone at z(2), and no red chat line is
		// sent.
		assertEquals(InteractionResult.SUCCESS, use(player, T));
		assertEquals(Blocks.STONE, level.getBlockState(z(2)).getBlock());
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(4)).getBlock());
		assertTrue(player.connection.sent.stream().noneMatch(p -> p instanceof ClientboundSystemChatPacket c && !c.overlay()));

		// the client's plan keeps only that mining is off for the pickaxe held
		set(server, "boreThroughBlocks", "\"off\"");
		Player local = Minecraft.getInstance().player;
		local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		local.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		turn(local.level());
		local.level().setBlock(z(2), Blocks.STONE.defaultBlockState(), 3);
		assertEquals(InteractionResult.SUCCESS, connect(local, A, T));
		// Only the bore access is kept in the client's plan.
		assertEquals(BoreAccess.OFF, ((PlacementInfoExtension) TrackPlacement.cached).trackwright$boreAccess());
	}

	@Test
	void aPlayerWithoutTrackwrightGetsTheGapAtItsPositionAlsoInRedChatAndTheBoreHintOnlyWhenBoringWouldClearIt() {
		ServerPlayer vanilla = server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), "Vanilla"), null);
		vanilla.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		turn(level);
		put(z(2), Blocks.STONE);
		connect(vanilla, A, T);
		MutableComponent overlay = last(vanilla, true), chat = last(vanilla, false);
		assertEquals("block.minecraft.stone at 0, 64, 2 is in the way and would leave a gap in the track; hold a pickaxe in your off hand to mine through",
			overlay.getString());
		// The fallback gives readable text to a client without the mod's language entries.
		assertNotNull(((TranslatableContents) overlay.getContents()).fallback());
		assertEquals(overlay.getString(), chat.getString());
		assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), chat.getStyle().getColor());

		// Bedrock at z(3) cannot be bored, so the pickaxe hint is left out.
		put(z(3), Blocks.BEDROCK);
		use(vanilla, T);
		assertEquals("block.minecraft.stone at 0, 64, 2 is in the way and would leave a gap in the track", last(vanilla, true).getString());
	}

	@Test
	void anOffHandPickaxeMinesTheBlockedEndAndItsHeadroomIntoTheInventoryAndThePriceCountsThatTrack() {
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		turn(level);
		put(z(2), Blocks.STONE);
		put(z(2).above(), Blocks.STONE);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, T));
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(2)).getBlock());
		assertTrue(level.getBlockState(z(2).above()).isAir());
		// One point of damage for each of the two mined cells.
		assertEquals(2, player.getOffhandItem().getDamageValue());
		assertEquals("[2 minecraft:stone]", player.getInventory().items.toString());
		BezierConnection turn = ((TrackBlockEntity) level.getBlockEntity(z(4))).getConnections().get(T);
		// 3 tracks for the straight cells z(1) to z(3), plus the turn's own cost.
		assertEquals(64 - 3 - turn.getTrackItemCost(), player.getMainHandItem().getCount());
	}

	@Test
	void aBoredTurnMinesTheBlockAtRailLevelAndLaysFakeTrackThere() {
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		turn(level);
		// This cell lies under the turn's rails.
		BlockPos rail = new BlockPos(2, 64, 10);
		put(rail, Blocks.STONE);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, T));
		assertEquals(AllBlocks.FAKE_TRACK, level.getBlockState(rail).getBlock());
		// a slope's column keeps one fake track, where its rails are lowest
		BlockPos low = A.offset(-4, 0, 0), high = low.offset(0, 3, 14);
		track(level, low);
		track(level, high);
		connect(player, low, high);
		assertEquals(AllBlocks.FAKE_TRACK, level.getBlockState(low.offset(0, 0, 1)).getBlock());
		// The cell above the lowest rails is mined without fake track.
		assertTrue(level.getBlockState(low.offset(0, 1, 1)).isAir());
	}

	@Test
	void eachBoreRefusalNamesItsCause() throws IOException {
		BlockPos at = z(5);
		boolean[] guarded = {false};
		// Breaking is refused only at the bored cell in this level, and only while guarded.
		PlayerBlockBreakEvents.BEFORE.register((l, p, pos, state, entity) -> l != level || !guarded[0] || !pos.equals(at));
		Map<String, Runnable> causes = new LinkedHashMap<>();
		causes.put("unbreakable", () -> put(at, Blocks.BEDROCK));
		causes.put("block_entity", () -> put(at, CHEST));
		causes.put("immune", () -> put(at, KEPT));
		causes.put("wrong_tool", () -> put(at, Blocks.OBSIDIAN));
		// An iron pickaxe lasts 250 uses, so 249 leaves one, fewer than the two cells to mine.
		causes.put("tool_worn", () -> player.getOffhandItem().setDamageValue(249));
		causes.put("lava", () -> put(at.relative(Direction.EAST), Blocks.LAVA));
		// Sand two above would fall into the cleared headroom.
		causes.put("falling", () -> put(at.above(2), Blocks.SAND));
		causes.put("protected", () -> guarded[0] = true);
		// Chunk x -1 holds the block just west of the bored cell.
		causes.put("not_loaded", () -> level.unloadedChunks.add(ChunkPos.pack(-1, 0)));
		track(level, A);
		track(level, B);
		for (Map.Entry<String, Runnable> cause : causes.entrySet()) {
			// Everything is reset each round, so only the one cause applies.
			put(at, Blocks.STONE);
			put(at.above(), Blocks.STONE);
			put(at.above(2), Blocks.AIR);
			put(at.relative(Direction.EAST), Blocks.AIR);
			player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
			guarded[0] = false;
			cause.getValue().run();
			assertEquals(InteractionResult.FAIL, connect(player, A, B), cause.getKey());
			assertEquals("create.track.trackwright.bore_" + cause.getKey(), lastOverlay());
			assertNotNull(((TranslatableContents) last(player, true).getContents()).fallback());
		}
		level.unloadedChunks.clear();
		put(at, Blocks.OBSIDIAN);
		set(server, "boreMaxHardness", 10);
		// Too hard is reported even though the iron pickaxe is also the wrong tool for obsidian.
		assertEquals(InteractionResult.FAIL, use(player, B));
		assertEquals("create.track.trackwright.bore_too_hard", lastOverlay());
		assertEquals(Blocks.OBSIDIAN, level.getBlockState(at).getBlock());
	}

	@Test
	void miningThatStopsEarlyLaysNoTrackAndRefundsItOutsideCreative() {
		int[] breaks = {0};
		// allows the check of both cells and the first break, then refuses
		PlayerBlockBreakEvents.BEFORE.register((l, p, pos, state, entity) -> l != level || ++breaks[0] % 4 != 0);
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		track(level, A);
		track(level, B);
		put(z(5), Blocks.STONE);
		put(z(5).above(), Blocks.STONE);
		assertEquals(InteractionResult.FAIL, connect(player, A, B));
		assertEquals("create.track.trackwright.bore_stopped", lastOverlay());
		// No track is laid, and the upper stone is left unmined.
		assertTrue(level.getBlockState(z(1)).isAir());
		assertEquals(Blocks.STONE, level.getBlockState(z(5).above()).getBlock());
		// The one stone mined is kept and the 9 tracks are refunded.
		assertEquals("[1 minecraft:stone, 9 create:track]", player.getInventory().items.toString());

		player.gameType = GameType.CREATIVE;
		put(z(5), Blocks.STONE);
		assertEquals(InteractionResult.FAIL, use(player, B));
		assertEquals("create.track.trackwright.bore_stopped", lastOverlay());
		// In creative nothing more is given back.
		assertEquals("[1 minecraft:stone, 9 create:track]", player.getInventory().items.toString());
	}

	@Test
	void aSurvivalPlayerWhereOnlyCreativeMayBoreAndADeployerInCreativeBridgeInsteadOfBoring() throws IOException {
		set(server, "boreThroughBlocks", "\"creative-only\"");
		player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		bridge();
		// Creative-only boring makes a survival player bridge, so the stone stays.
		assertEquals(Blocks.STONE, level.getBlockState(z(5)).getBlock());

		DeployerPlayer deployer = new DeployerPlayer(server.overworld());
		deployer.gameType = GameType.CREATIVE;
		deployer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		deployer.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_PICKAXE));
		BlockPos c = A.offset(2, 0, 0);
		blocked(level, c);
		// The deployer counts as creative, yet it still bridges instead of boring.
		assertEquals(InteractionResult.SUCCESS, connect(deployer, c, c.offset(0, 0, 10)));
		assertEquals(Blocks.STONE, level.getBlockState(c.offset(0, 0, 5)).getBlock());
	}

	@Test
	void theClientPreviewsFromAnUnloadedStartAsTheHeldSelectionAndMarksThePlanGuessed() {
		Minecraft mc = Minecraft.getInstance();
		Player local = mc.player;
		local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		track(mc.level, z(-1));
		track(mc.level, B);
		use(local, z(-1));
		// Chunk z -1 holds the start at z(-1).
		mc.level.unloadedChunks.add(ChunkPos.pack(0, -1));
		assertEquals(InteractionResult.SUCCESS, use(local, B));
		assertTrue(((PlacementInfoExtension) TrackPlacement.cached).trackwright$guessed());
		// 10 tracks for the cells z(0) to z(9).
		assertEquals(10, TrackPlacement.cached.requiredTracks);
	}

	/** Bridges A to B over a stone between them and returns the connection A keeps. */
	BezierConnection bridge() {
		blocked(level, A);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, B));
		return ((TrackBlockEntity) level.getBlockEntity(A)).getConnections().get(B);
	}

	static void blocked(Level level, BlockPos a) {
		track(level, a);
		track(level, a.offset(0, 0, 10));
		// The stone goes in the middle of the 10-block span.
		level.setBlock(a.offset(0, 0, 5), Blocks.STONE.defaultBlockState(), 3);
	}

	static void turn(Level level) {
		track(level, A);
		track(level, T, TrackShape.XO);
	}

	public static void track(Level level, BlockPos pos) {
		track(level, pos, TrackShape.ZO);
	}

	static void track(Level level, BlockPos pos, TrackShape shape) {
		level.setBlock(pos, AllBlocks.TRACK.defaultBlockState().setValue(TrackBlock.SHAPE, shape), 3);
	}

	void put(BlockPos pos, Block block) {
		level.setBlock(pos, block.defaultBlockState(), 3);
	}

	/** Sets a server setting in its file and reloads it. */
	public static void set(MinecraftServer server, String key, Object value) throws IOException {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("trackwright-server.json");
		// The regex replaces the value up to the next comma or line end. The value is inserted
		// raw, so strings must carry their own quotes.
		Files.writeString(file, Files.readString(file).replaceFirst("\"" + key + "\": [^,\\n]+", "\"" + key + "\": " + value));
		server.reloadResources();
	}

	static InteractionResult connect(Player player, BlockPos from, BlockPos to) {
		// The first use picks the start, and the second connects to it.
		use(player, from);
		return use(player, to);
	}

	public static InteractionResult use(Player player, BlockPos pos) {
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
		return AllItems.TRACK.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
	}

	static TrackEdge edge(BezierConnection turn) {
		return new TrackEdge(node(turn.starts.getFirst()), node(turn.starts.getSecond()), turn);
	}

	/** The connection's edge, in a graph of Create's railways. */
	static TrackEdge graphed(BezierConnection turn) {
		TrackEdge edge = edge(turn);
		TrackGraph graph = new TrackGraph();
		// The graph holds only the direction from node1 to node2.
		graph.connectionsByNode.put(edge.node1, Map.of(edge.node2, edge));
		Create.RAILWAYS.trackNetworks.put(UUID.randomUUID(), graph);
		return edge;
	}

	static TrackNode node(Vec3 at) {
		return new TrackNode(new TrackNodeLocation(at, Level.OVERWORLD), 0);
	}

	static TravellingPoint on(TrackEdge edge) {
		TravellingPoint point = new TravellingPoint();
		point.edge = edge;
		return point;
	}

	String lastOverlay() {
		return key(last(player, true));
	}

	public static String key(Component message) {
		return ((TranslatableContents) message.getContents()).getKey();
	}

	static MutableComponent last(ServerPlayer player, boolean overlay) {
		ClientboundSystemChatPacket last = (ClientboundSystemChatPacket) player.connection.sent.stream()
			.filter(p -> p instanceof ClientboundSystemChatPacket c && c.overlay() == overlay).reduce((a, b) -> b).orElseThrow();
		return (MutableComponent) last.content();
	}
}
