/*
 * Client-side track checks, each starting its own game. The first checks that a curve whose far
 * end is in an unloaded chunk is still drawn from the near end, and is handed back once that chunk
 * loads. The second checks how track passing through a solid block is lit. The third checks which
 * graph keeps which nodes after a client split. curve builds a straight along-x connection between
 * two positions, and post places a track block with a block entity and adds the connection to it.
 */
package dev.brilavex.trackwright.client.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.catnip.data.Couple;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.content.trains.track.TrackRenderer;
import com.zurrtum.create.client.content.trains.track.TrackVisual;
import com.zurrtum.create.client.flywheel.lib.visualization.VisualizationHelper;
import com.zurrtum.create.content.trains.graph.TrackGraph;
import com.zurrtum.create.content.trains.graph.TrackNode;
import com.zurrtum.create.content.trains.graph.TrackNodeLocation;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackMaterial;

import dev.brilavex.trackwright.example.FabricStart;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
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
	void aCurveIsDrawnFromItsSecondEndWhileTheFirstIsNotLoadedAndRedrawnWhenAnEndUnloadsOrLoads() {
		MinecraftServer server = FabricStart.start(gameDir);
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		BlockPos near = new BlockPos(0, 64, 0), far = new BlockPos(96, 64, 0);
		// The curve runs from far to near, so the far post holds it as first end and the near post
		// holds the reversed view.
		BezierConnection curve = curve(far, near);
		TrackBlockEntity nearEnd = post(level, near, curve.secondary());
		post(level, far, curve);
		mc.tick();
		// Clearing the queue leaves only the redraws caused by the chunk change below.
		VisualizationHelper.QUEUED.clear();
		// far is at x 96, and 96 >> 4 = 6, so chunk 6, 0 is the one that holds the far end.
		level.setChunkLoaded(6, 0, false);
		mc.tick();
		assertEquals(Set.of(nearEnd), VisualizationHelper.QUEUED);
		// While far is unloaded, the near end's visual takes on the curve and the renderer draws
		// cells for it.
		assertEquals(1, new TrackVisual(nearEnd).curves.size());
		Map<BlockPos, Integer> drawn = new HashMap<>();
		new TrackRenderer().extractRenderState(nearEnd, drawn, 0, new Vec3(0, 65, 0));
		assertFalse(drawn.isEmpty());

		VisualizationHelper.QUEUED.clear();
		level.setChunkLoaded(6, 0, true);
		mc.tick();
		assertEquals(Set.of(nearEnd), VisualizationHelper.QUEUED);
		// With the far chunk back, the near end gives the curve up again, and it is redrawn with
		// none.
		assertEquals(0, new TrackVisual(nearEnd).curves.size());
		server.stop();
	}

	@Test
	void trackInsideASolidBlockTakesTheLightOfTheOpenCellsAroundIt() {
		MinecraftServer server = FabricStart.start(gameDir);
		Level level = Minecraft.getInstance().level;
		BlockPos start = new BlockPos(0, 64, 0), rock = new BlockPos(2, 64, 0);
		// The rock at x 2 lies halfway along the curve from x 0 to x 4, so the track passes
		// through a solid cell.
		level.setBlock(rock, new Block(Block.Properties.of("trackwright:test_rock")).defaultBlockState(), 3);
		TrackBlockEntity post = post(level, start, curve(start, new BlockPos(4, 64, 0)));
		Map<BlockPos, Integer> drawn = new HashMap<>();
		new TrackRenderer().extractRenderState(post, drawn, 0, new Vec3(0, 65, 0));
		// In the packed light value, block light sits from bit 4 and sky light from bit 20. So 15
		// << 20 is full sky light with no block light, as in the open cells around the rock.
		assertEquals(15 << 20, drawn.get(rock));
		server.stop();
	}

	@Test
	void aGraphSplitOnTheClientKeepsTheServersOriginalPartInTheOriginalGraph() {
		MinecraftServer server = FabricStart.start(gameDir);
		TrackGraph graph = new TrackGraph();
		TrackNodeLocation split = new TrackNodeLocation(new Vec3(0, 64, 0), Level.OVERWORLD), original = new TrackNodeLocation(new Vec3(9, 64, 0), Level.OVERWORLD);
		// Only node 7 appears in the split map passed below. The expected result is that node 7
		// moves to a new part and node 0, the server's original, stays in graph.
		graph.addNode(new TrackNode(split, 7));
		graph.addNode(new TrackNode(original, 0));
		Set<TrackGraph> parts = graph.findDisconnectedGraphs(null, Map.of(7, Pair.of(7, UUID.randomUUID())));
		assertEquals(Set.of(original), graph.getNodes());
		assertEquals(Set.of(split), parts.iterator().next().getNodes());
		server.stop();
	}

	/** A curve drawn from its first end along x to its second. */
	private static BezierConnection curve(BlockPos first, BlockPos second) {
		// The axis points from first to second along x, and each end faces the other. For
		// curve(far, near), far at x 96 faces -x and near faces +x.
		Vec3 axis = new Vec3(Math.signum(second.getX() - first.getX()), 0, 0), up = new Vec3(0, 1, 0);
		return new BezierConnection(Couple.create(first, second), Couple.create(Vec3.atBottomCenterOf(first), Vec3.atBottomCenterOf(second)),
			Couple.create(axis, axis.scale(-1)), Couple.create(up, up), true, false, TrackMaterial.ANDESITE);
	}

	/** A track post holding the curve, as a level receives it. */
	public static TrackBlockEntity post(Level level, BlockPos pos, BezierConnection connection) {
		// HAS_BE set to true makes the level create a TrackBlockEntity here, which the cast on the
		// next line depends on.
		level.setBlock(pos, AllBlocks.TRACK.defaultBlockState().setValue(TrackBlock.HAS_BE, true), 3);
		TrackBlockEntity post = (TrackBlockEntity) level.getBlockEntity(pos);
		post.addConnection(connection);
		return post;
	}
}
