/*
 * Checks how far from a long curve a player may still act on it, and that a station on a curve
 * refuses train assembly. layQuarterTurn posts one BezierConnection at both ends of a quarter turn
 * and gives the first joined player a station item. That player is then moved and sends Create's
 * curve selection and destroy packets through CatnipServices, or uses the item through the
 * server's packet handler. Results are read from the held item's selected position, the
 * connections stored at each end and the chat keys recorded on the player's connection.
 */
package dev.brilavex.trackwright.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.BezierTrackPointLocation;
import com.simibubi.create.content.trains.track.CurvedTrackDestroyPacket;
import com.simibubi.create.content.trains.track.CurvedTrackSelectionPacket;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackMaterial;
import com.simibubi.create.content.trains.track.TrackTargetingBlockItem;

import dev.brilavex.trackwright.client.track.ClientTrackTest;
import dev.brilavex.trackwright.example.NeoForgeStart;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.platform.CatnipServices;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Long curves reached from their far end, and stations on curves. */
class CurvesTest {
	/**
	 * Opposite ends of the curve; each keeps a TrackBlockEntity holding its half.
	 */
	private static final BlockPos NEAR = new BlockPos(0, 64, 0), FAR = new BlockPos(100, 64, 100);
	/**
	 * A TrackTargetingBlockItem for a plain block, used as the station item; the placed block is
	 * checked against its block.
	 */
	private static final TrackTargetingBlockItem STATION = new TrackTargetingBlockItem(new Block(1.5F, true, false, false));

	@TempDir
	Path gameDir;

	@Test
	void aLongCurveIsSelectedAndDestroyedFromItsFarEndButNotFromBeyondIt() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerPlayer player = layQuarterTurn(server);
		ItemStack held = player.getMainHandItem();
		// The player stands 100 blocks past FAR along z, out beyond the curve's far end.
		player.setPos(Vec3.atCenterOf(FAR.offset(0, 0, 100)));
		CatnipServices.NETWORK.sendToServer(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		CatnipServices.NETWORK.sendToServer(new CurvedTrackDestroyPacket(NEAR, FAR));
		// Both packets are ignored from there: nothing is selected on the held item and the curve
		// is still stored at NEAR.
		assertNull(held.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS));
		assertTrue(connections(server, NEAR).containsKey(FAR));

		// FAR is 141 blocks from NEAR: beyond 4 times Create's 32, within the curve's 157
		player.setPos(Vec3.atCenterOf(FAR));
		CatnipServices.NETWORK.sendToServer(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		// From FAR the selection is accepted and NEAR is stored as the selected position.
		assertEquals(NEAR, held.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS));
		CatnipServices.NETWORK.sendToServer(new CurvedTrackDestroyPacket(NEAR, FAR));
		// The destroy removes the curve from the block entities at both ends.
		assertTrue(connections(server, NEAR).isEmpty() && connections(server, FAR).isEmpty());
		server.stop();
	}

	@Test
	void aStationItemTargetsALongCurveFromItsFarEndButNotBeyondIt() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerPlayer player = layQuarterTurn(server);
		// Selecting from NEAR, the curve's own end, sets the held item's target on the curve.
		player.setPos(Vec3.atCenterOf(NEAR));
		CatnipServices.NETWORK.sendToServer(new CurvedTrackSelectionPacket(NEAR, FAR, 3));
		// both are farther from NEAR than the 128 blocks of maxConnectionLength; only the first is along the curve
		BlockPos along = FAR.offset(0, 0, 2), beyond = FAR.offset(0, 0, 50);
		use(player, beyond);
		use(player, along);
		assertFalse(server.overworld().getBlockState(beyond).is(STATION.getBlock()));
		assertTrue(server.overworld().getBlockState(along).is(STATION.getBlock()));
		server.stop();
	}

	@Test
	void aStationOnACurveNeitherAssemblesNorDisassemblesAndTellsThePlayer() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
		// Built directly with the station block's state instead of being placed, and given the
		// overworld as its level.
		StationBlockEntity station = new StationBlockEntity(NEAR, STATION.getBlock().defaultBlockState());
		station.setLevel(server.overworld());
		// Targets a point on the curve whose block entity is at FAR, making this a station on a
		// curve.
		station.edgePoint.targetBezier = new BezierTrackPointLocation(FAR, 3);
		// Entering assembly mode fails and leaves assembling false.
		assertFalse(station.tryEnterAssemblyMode() || station.assembling);
		assertFalse(station.tryDisassembleTrain(player));
		station.assemble(player.getUUID());
		assertNull(station.assembledBy);
		// Two on_curve messages for the three refused calls.
		assertEquals(2, Collections.frequency(TrackPlacementTest.messages(player), "trackwright.station.on_curve"));

		// With no curve target the same station enters assembly mode, records the assembling
		// player and disassembles.
		station.edgePoint.targetBezier = null;
		assertTrue(station.tryEnterAssemblyMode());
		station.assemble(player.getUUID());
		assertEquals(player.getUUID(), station.assembledBy);
		assertTrue(station.tryDisassembleTrain(player));
		server.stop();
	}

	/** Lays a quarter turn of radius 100 from NEAR to FAR and hands the joined player a station item. */
	private static ServerPlayer layQuarterTurn(MinecraftServer server) {
		// Axes +x at NEAR and -z at FAR with up normals at both ends make the turn a quarter
		// circle.
		BezierConnection curve = new BezierConnection(Couple.create(NEAR, FAR), Couple.create(Vec3.atBottomCenterOf(NEAR), Vec3.atBottomCenterOf(FAR)),
			Couple.create(new Vec3(1, 0, 0), new Vec3(0, 0, -1)), Couple.create(new Vec3(0, 1, 0), new Vec3(0, 1, 0)), true, false, TrackMaterial.ANDESITE);
		// The curve and its secondary are each posted at their first bePositions entry, so both
		// NEAR and FAR store one.
		for (BezierConnection end : List.of(curve, curve.secondary()))
			ClientTrackTest.post(server.overworld(), end.bePositions.getFirst(), end);
		ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(STATION));
		return player;
	}

	static Map<BlockPos, BezierConnection> connections(MinecraftServer server, BlockPos pos) {
		// Casts the block entity at pos, so pos must hold track; the map is keyed by the other
		// end's position.
		return ((TrackBlockEntity) server.overworld().getBlockEntity(pos)).getConnections();
	}

	private static void use(ServerPlayer player, BlockPos pos) {
		// Goes through the server's own handler for a use packet aimed at the top face of the
		// block's center, as a client click would arrive.
		player.connection.handleUseItemOn(new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false), 0));
	}
}
