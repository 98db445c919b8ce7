package dev.brilavex.trackwright.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.Create;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connecting two tracks with Create's track item, as a survival player facing south along z. */
class TrackPlacementTest {
	static final BlockPos A = new BlockPos(0, 64, 0), B = z(10);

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
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
	}

	@AfterEach
	void stop() {
		server.stop();
		Create.RAILWAYS.trackNetworks.clear();
		Create.RAILWAYS.trains.clear();
	}

	@Test
	void aConnectionLongerThanCreatesLimitButWithinTheSettingIsPlacedAndOneBeyondBothIsTooFar() {
		track(level, A);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, z(40)));
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(40)).getBlock());
		assertEquals(24, player.getMainHandItem().getCount());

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
		assertEquals(64 - 5, player.getMainHandItem().getCount());

		Train train = new Train();
		CarriageContraptionEntity carriage = new CarriageContraptionEntity(level, new CarriageContraption());
		carriage.carriage = new Carriage(train);
		carriage.carriage.points.add(on(edge(bridge)));
		carriage.control(A, List.of(0), player);
		assertEquals(CarriageContraptionEntity.TOP_SPEED, train.targetSpeed);
	}

	@Test
	void withTheSettingOffOrTrackInsideTheSpanCreatesStraightIsLaid() throws Exception {
		blocked(level, A);
		track(level, z(3));
		connect(player, A, B);
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(1)).getBlock());

		Path file = gameDir.resolve("config/trackwright-server.json");
		Files.writeString(file, Files.readString(file).replace("\"straightThroughBlocks\": true", "\"straightThroughBlocks\": false"));
		server.reloadResources();
		BlockPos c = A.offset(2, 0, 0);
		blocked(level, c);
		connect(player, c, c.offset(0, 0, 10));
		assertInstanceOf(TrackBlock.class, level.getBlockState(c.offset(0, 0, 1)).getBlock());
		assertFalse(level.getBlockState(c).getValue(TrackBlock.HAS_BE));
	}

	@Test
	void overlappingAnExistingStraightIsRefusedForAConnectionAndASingleTrack() {
		bridge();
		track(level, z(-4));
		track(level, z(14));
		assertEquals(InteractionResult.FAIL, connect(player, z(-4), z(14)));
		assertEquals("create.track.trackwright.overlaps_straight", lastOverlay());
		assertTrue(level.getBlockState(z(-3)).isAir());

		player.getMainHandItem().remove(AllDataComponents.TRACK_CONNECTING_FROM);
		player.connection.sent.clear();
		assertEquals(InteractionResult.FAIL, use(player, z(3)));
		assertFalse(level.getBlockState(z(3)).getBlock() instanceof TrackBlock);
		assertEquals("create.track.trackwright.overlaps_straight", lastOverlay());
	}

	@Test
	void aStraightOverABridgeReplacesItAndRefundsItsTracks() {
		bridge();
		level.setBlock(z(5), Blocks.AIR.defaultBlockState(), 3);
		assertEquals(InteractionResult.SUCCESS, connect(player, A, B));
		assertInstanceOf(TrackBlock.class, level.getBlockState(z(5)).getBlock());
		assertFalse(level.getBlockState(A).getValue(TrackBlock.HAS_BE));
		assertEquals(64 - 5 - 9, player.getMainHandItem().getCount());
		assertEquals(5, player.getInventory().items.getFirst().getCount());
	}

	@Test
	void aBridgeWithPointsOrATrainOnItIsNotConverted() {
		BezierConnection bridge = bridge();
		level.setBlock(z(5), Blocks.AIR.defaultBlockState(), 3);
		TrackEdge edge = edge(bridge);
		TrackGraph graph = new TrackGraph();
		graph.connectionsByNode.put(edge.node1, Map.of(edge.node2, edge));
		Create.RAILWAYS.trackNetworks.put(UUID.randomUUID(), graph);
		edge.getEdgeData().getPoints().add(new TrackEdgePoint());
		assertEquals(InteractionResult.FAIL, connect(player, A, B));
		assertEquals("create.track.trackwright.convert_points", lastOverlay());

		edge.getEdgeData().getPoints().clear();
		Train train = new Train();
		new Carriage(train).points.add(on(edge));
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
		assertEquals(List.of(z(5)), ((PlacementInfoExtension) TrackPlacement.cached).trackwright$bridgedCells());
		assertEquals(InteractionResult.SUCCESS, connect(local, A, z(40)));

		ClientPlayConnectionEvents.INIT.invoker().onPlayInit(new ClientPacketListener(), mc);
		connect(local, A, B);
		assertFalse(((PlacementInfoExtension) TrackPlacement.cached).trackwright$bridged());
		assertEquals(InteractionResult.FAIL, connect(local, A, z(40)));
		assertEquals("track.too_far", TrackPlacement.cached.message);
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
		level.setBlock(a.offset(0, 0, 5), Blocks.STONE.defaultBlockState(), 3);
	}

	static void track(Level level, BlockPos pos) {
		level.setBlock(pos, AllBlocks.TRACK.defaultBlockState().setValue(TrackBlock.SHAPE, TrackShape.ZO), 3);
	}

	static InteractionResult connect(Player player, BlockPos from, BlockPos to) {
		use(player, from);
		return use(player, to);
	}

	static InteractionResult use(Player player, BlockPos pos) {
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
		return AllItems.TRACK.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
	}

	static TrackEdge edge(BezierConnection turn) {
		return new TrackEdge(node(turn.starts.getFirst()), node(turn.starts.getSecond()), turn);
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
		ClientboundSystemChatPacket last = (ClientboundSystemChatPacket) player.connection.sent.stream()
			.filter(p -> p instanceof ClientboundSystemChatPacket c && c.overlay()).reduce((a, b) -> b).orElseThrow();
		return ((TranslatableContents) last.content().getContents()).getKey();
	}
}
