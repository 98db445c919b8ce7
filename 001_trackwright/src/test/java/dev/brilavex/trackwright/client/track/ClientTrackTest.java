/*
 * Checks how the client draws curved track and keeps its track graphs. Track posts holding a curve
 * are placed in the client's level by post, with curve building the connection along x. The tests
 * then render through TrackRenderer or TrackVisual, run client ticks, and check which block
 * entities were queued for a redraw. The last test calls a graph's disconnected-graph search
 * directly.
 */
package dev.brilavex.trackwright.client.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackMaterial;
import com.simibubi.create.content.trains.track.TrackRenderer;
import com.simibubi.create.content.trains.track.TrackVisual;

import dev.brilavex.trackwright.example.NeoForgeStart;
import dev.engine_room.flywheel.lib.visualization.VisualizationHelper;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.data.Pair;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the client draws track and keeps its graphs. */
public class ClientTrackTest {
	@TempDir
	Path gameDir;

	@Test
	void aCurveIsDrawnFromItsSecondEndWhileTheFirstIsNotLoadedAndRedrawnWhenAnEndLoadsIsForgottenOrIsDropped() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		Minecraft mc = Minecraft.getInstance();
		// The far end is 96 blocks, six chunks, along x.
		BlockPos near = new BlockPos(0, 64, 0), far = new BlockPos(96, 64, 0);
		// The far position is the curve's first end; the near post gets its second end.
		BezierConnection curve = curve(far, near);
		TrackBlockEntity nearEnd = post(mc.level, near, curve.secondary());
		TrackRenderer renderer = new TrackRenderer();
		// The far post is not placed yet, so the curve is drawn from its second end.
		renderer.renderSafe(nearEnd, 0);
		assertFalse(renderer.drawn.isEmpty());
		assertEquals(1, new TrackVisual(nearEnd).drawn.size());

		mc.tick();
		VisualizationHelper.QUEUED.clear();
		// The first end loads, so the near end is queued for a redraw and no longer draws the
		// curve itself.
		post(mc.level, far, curve);
		mc.tick();
		assertEquals(Set.of(nearEnd), VisualizationHelper.QUEUED);
		assertEquals(0, new TrackVisual(nearEnd).drawn.size());

		// the server makes the client forget the far end's chunk when the player walks away from it
		VisualizationHelper.QUEUED.clear();
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		// The builder is moved 96 blocks the other way, out of reach of the far chunk.
		builder.teleportTo(builder.serverLevel(), -96, 64, 0, 0, 0);
		mc.tick();
		// Once the first end is forgotten, the second end is queued and draws the curve again.
		assertEquals(Set.of(nearEnd), VisualizationHelper.QUEUED);
		assertEquals(1, new TrackVisual(nearEnd).drawn.size());

		post(mc.level, far, curve);
		mc.tick();
		VisualizationHelper.QUEUED.clear();
		// Shrinking the view radius to 2 chunks drops the far end's chunk, which again queues the
		// near end.
		mc.level.getChunkSource().updateViewRadius(2);
		mc.tick();
		assertEquals(Set.of(nearEnd), VisualizationHelper.QUEUED);
		server.stop();
	}

	@Test
	void aCurveIsDrawnFromItsSecondEndWhileTheFirstIsNearTheEdgeOfTheRenderDistanceOrBeyondTheRenderersView() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		Minecraft mc = Minecraft.getInstance();
		// The first end sits 56 blocks, three and a half chunks, along x.
		BlockPos near = new BlockPos(0, 64, 0), first = new BlockPos(56, 64, 0);
		BezierConnection curve = curve(first, near);
		post(mc.level, first, curve);
		TrackBlockEntity nearEnd = post(mc.level, near, curve.secondary());
		mc.player.setPos(new Vec3(0, 64, 0));
		TrackRenderer renderer = new TrackRenderer();
		renderer.renderSafe(nearEnd, 0);
		// Both ends are loaded and in view, so the second end draws nothing.
		assertTrue(renderer.drawn.isEmpty());

		// At 4 chunks, 64 blocks, the first end at 56 lies near the edge, so the second end draws.
		mc.options.renderDistance = 4;
		renderer.renderSafe(nearEnd, 0);
		assertFalse(renderer.drawn.isEmpty());

		mc.options.renderDistance = 12;
		// Back at 12 chunks, but with the player 16 blocks to the other side.
		mc.player.setPos(new Vec3(-16, 64, 0));
		renderer.renderSafe(nearEnd, 0);
		assertFalse(renderer.drawn.isEmpty());
		server.stop();
	}

	@Test
	void trackInsideASolidBlockTakesTheLightOfTheOpenCellsAroundIt() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		Level level = Minecraft.getInstance().level;
		// The rock is placed midway along the curve from x 0 to x 4.
		BlockPos start = new BlockPos(0, 64, 0), rock = new BlockPos(2, 64, 0);
		TrackBlockEntity post = post(level, start, curve(start, new BlockPos(4, 64, 0)));
		level.setBlock(rock, new Block(1.5F, true, false, false).defaultBlockState(), Block.UPDATE_ALL);
		TrackRenderer renderer = new TrackRenderer();
		renderer.renderSafe(post, 0);
		// LightTexture.pack takes block light then sky light: the cell inside the rock gets block
		// light 0 and sky light 15 from the open cells around it.
		assertEquals(LightTexture.pack(0, 15), renderer.drawn.get(rock));
		server.stop();
	}

	@Test
	void aGraphSplitOnTheClientKeepsTheServersOriginalPartInTheOriginalGraph() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		TrackGraph graph = new TrackGraph();
		TrackNodeLocation split = new TrackNodeLocation(new Vec3(0, 64, 0), Level.OVERWORLD), original = new TrackNodeLocation(new Vec3(9, 64, 0), Level.OVERWORLD);
		// The node at split carries 7 and the one at original carries 0; the map below names 7.
		graph.addNode(new TrackNode(split, 7));
		graph.addNode(new TrackNode(original, 0));
		// The one graph split off holds only the split location; the original node stays in the
		// graph being searched.
		assertEquals(List.of(Set.of(split)), graph.findDisconnectedGraphs(null, Map.of(7, Pair.of(7, UUID.randomUUID()))));
		server.stop();
	}

	/** A curve drawn from its first end along x to its second. */
	private static BezierConnection curve(BlockPos first, BlockPos second) {
		// The axis points along x from the first end toward the second, or is zero if both share
		// an x.
		Vec3 axis = new Vec3(Math.signum(second.getX() - first.getX()), 0, 0), up = new Vec3(0, 1, 0);
		// Both ends sit at their block's bottom centre, with opposite axes and up as the normal.
		return new BezierConnection(Couple.create(first, second), Couple.create(Vec3.atBottomCenterOf(first), Vec3.atBottomCenterOf(second)),
			Couple.create(axis, axis.scale(-1)), Couple.create(up, up), true, false, TrackMaterial.ANDESITE);
	}

	/** A track post holding the curve. */
	public static TrackBlockEntity post(Level level, BlockPos pos, BezierConnection connection) {
		// HAS_BE set so the track block gets a block entity, which the cast below relies on.
		level.setBlock(pos, AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.HAS_BE, true), Block.UPDATE_ALL);
		TrackBlockEntity post = (TrackBlockEntity) level.getBlockEntity(pos);
		// The post keeps the connection as given, so passing a secondary makes this post the
		// curve's second end.
		post.addConnection(connection);
		return post;
	}
}
