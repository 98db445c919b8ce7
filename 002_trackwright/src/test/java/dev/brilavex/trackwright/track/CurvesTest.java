/*
 * Starts a server on each test's own temporary directory and lays one curve between NEAR and FAR
 * through layQuarterTurn. It then drives the curve handling through client packets or direct calls
 * on a station item and a station block entity. The first two tests check that selecting,
 * destroying and placing a station on the curve work within reach of its far end but are refused
 * past it. The third checks that a station whose edge point targets a curve refuses to assemble or
 * disassemble and tells the player, and that it works again once the target is cleared.
 */
package dev.brilavex.trackwright.track;

import static dev.brilavex.trackwright.client.track.ClientTrackTest.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.catnip.data.Couple;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.station.StationBlockEntity;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackMaterial;
import com.zurrtum.create.content.trains.track.TrackTargetingBlockItem;
import com.zurrtum.create.infrastructure.component.BezierTrackPointLocation;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackDestroyPacket;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackSelectionPacket;

import dev.brilavex.trackwright.example.FabricStart;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Long curves reached from their far end, and stations on curves. */
class CurvesTest {
	/**
	 * NEAR and FAR differ by 100 on both x and z, so a player at FAR is about 141.4 blocks from
	 * NEAR, past the 128-block maxConnectionLength named below.
	 */
	private static final BlockPos NEAR = new BlockPos(0, 64, 0), FAR = new BlockPos(100, 64, 100);
	/**
	 * One item shared by every test; its block is built here, not looked up, so placements are
	 * checked against STATION.getBlock() itself.
	 */
	private static final TrackTargetingBlockItem STATION = new TrackTargetingBlockItem(new Block(Block.Properties.of("create:track_station")));

	@TempDir
	Path gameDir;

	@Test
	void aLongCurveIsSelectedAndDestroyedFromItsFarEndButNotFromBeyondIt() {
		MinecraftServer server = FabricStart.start(gameDir);
		ServerPlayer player = layQuarterTurn(server);
		// Kept as a reference and read after the packets, so the selection must land on this same
		// ItemStack object for the assertions to see it.
		ItemStack held = player.getMainHandItem();
		// At (100, 64, 200) the player is 100 blocks past FAR and about 223.6 from NEAR, and
		// neither packet may take effect: nothing is selected and NEAR keeps its connection.
		stand(player, FAR.offset(0, 0, 100));
		Minecraft.getInstance().getConnection().send(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		Minecraft.getInstance().getConnection().send(new CurvedTrackDestroyPacket(NEAR, FAR));
		assertNull(held.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS));
		assertTrue(hasCurve(server.overworld(), NEAR));

		// From FAR itself the same two packets succeed, and the destroy clears the connection at
		// both ends.
		stand(player, FAR);
		Minecraft.getInstance().getConnection().send(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		assertEquals(NEAR, held.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS));
		Minecraft.getInstance().getConnection().send(new CurvedTrackDestroyPacket(NEAR, FAR));
		assertFalse(hasCurve(server.overworld(), NEAR) || hasCurve(server.overworld(), FAR));
		server.stop();
	}

	@Test
	void aStationItemTargetsALongCurveFromItsFarEndButNotBeyondIt() {
		MinecraftServer server = FabricStart.start(gameDir);
		ServerPlayer player = layQuarterTurn(server);
		stand(player, NEAR);
		Minecraft.getInstance().getConnection().send(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		// both are farther from NEAR than the 128 blocks of maxConnectionLength; only the first is along the curve
		BlockPos along = FAR.offset(0, 0, 2), beyond = FAR.offset(0, 0, 50);
		// along is about 142.8 blocks from NEAR and beyond about 180.3; beyond is tried first, so
		// its refusal cannot come from a selection the placement at along might use up.
		for (BlockPos pos : List.of(beyond, along))
			STATION.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
		assertFalse(server.overworld().getBlockState(beyond).is(STATION.getBlock()));
		assertTrue(server.overworld().getBlockState(along).is(STATION.getBlock()));
		server.stop();
	}

	@Test
	void aStationOnACurveNeitherAssemblesNorDisassemblesAndTellsThePlayer() {
		MinecraftServer server = FabricStart.start(gameDir);
		ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
		StationBlockEntity station = new StationBlockEntity(NEAR, STATION.getBlock().defaultBlockState());
		station.setLevel(server.overworld());
		station.edgePoint.targetBezier = new BezierTrackPointLocation(FAR, 3);
		assertFalse(station.tryEnterAssemblyMode() || station.assemblyMode);
		// Assembly mode is forced on so assemble runs despite the refused entry, and a Train is
		// set so there is something to disassemble.
		station.assemblyMode = true;
		station.assemble(player.getUUID());
		assertNull(station.stoppedTrain);
		station.stoppedTrain = new Train();
		assertFalse(station.tryDisassembleTrain(player));
		// Three refusals but two messages expected; the count matches the two calls that are
		// handed the player, since tryEnterAssemblyMode takes none.
		assertEquals(2, player.connection.sent.stream().filter(sent -> sent instanceof ClientboundSystemChatPacket chat
			&& chat.content().getContents() instanceof TranslatableContents text && text.getKey().equals("trackwright.station.on_curve")).count());

		// With the bezier target and the forced state cleared, the same steps form the control
		// case where entry, assembly and disassembly succeed.
		station.edgePoint.targetBezier = null;
		station.stoppedTrain = null;
		station.assemblyMode = false;
		assertTrue(station.tryEnterAssemblyMode());
		station.assemble(player.getUUID());
		assertNotNull(station.stoppedTrain);
		assertTrue(station.tryDisassembleTrain(player));
		server.stop();
	}

	/** Lays a quarter turn of radius 100 from NEAR to FAR and hands the joined player a station item. */
	private static ServerPlayer layQuarterTurn(MinecraftServer server) {
		ServerLevel level = server.overworld();
		BezierConnection curve = new BezierConnection(Couple.create(NEAR, FAR), Couple.create(Vec3.atBottomCenterOf(NEAR), Vec3.atBottomCenterOf(FAR)),
			Couple.create(new Vec3(1, 0, 0), new Vec3(0, 0, -1)), Couple.create(new Vec3(0, 1, 0), new Vec3(0, 1, 0)), true, false, TrackMaterial.ANDESITE);
		// The curve and its secondary are each posted at their own first block-entity position, so
		// the track at each end carries a connection for hasCurve to find.
		for (BezierConnection end : List.of(curve, curve.secondary()))
			post(level, end.bePositions.getFirst(), end);
		ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(STATION));
		return player;
	}

	/**
	 * Gives false for any other block entity or none, and for a track with no connections.
	 */
	private static boolean hasCurve(ServerLevel level, BlockPos pos) {
		return level.getBlockEntity(pos) instanceof TrackBlockEntity track && !track.getConnections().isEmpty();
	}

	private static void stand(ServerPlayer player, BlockPos pos) {
		player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
	}
}
