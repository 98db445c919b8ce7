/*
 * Checks what the client shows while the player holds track with a start already chosen, by
 * placing blocks in the client's level and ticking. Each test calls start, which starts a server,
 * resets client settings, clears the shared outline map and puts a track start in the player's
 * hand. The hud helper runs one client tick, renders the GUI and joins the rows drawn. The cells
 * helper reads the outlined cells of one outline slot. The server is stopped after every test.
 */
package dev.brilavex.trackwright.client.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.content.trains.track.TrackShape;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.example.NeoForgeStart;
import dev.brilavex.trackwright.network.UndoStatePayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's guide while it holds track with a start chosen: client ticks, then the HUD drawn and the outlines shown. */
class TrackGuideTest {
	/**
	 * Two blocks for the tests: STONE stands in the way or is aimed at, and PLANT is aimed at and
	 * counted as ground.
	 */
	private static final Block STONE = new Block(1.5F, true, false, false), PLANT = new Block(0, false, true, false);
	private static final BlockPos START = new BlockPos(0, 65, 0);
	/**
	 * The outliner's map of outlines by slot is shared across tests, so start clears it.
	 */
	private static final Map<Object, List<AABB>> OUTLINES = Outliner.getInstance().outlines;

	@TempDir
	Path gameDir;
	MinecraftServer server;
	final Minecraft mc = Minecraft.getInstance();

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void theGuideWaitsForAnAimThenDrawsThePlanWithItsCellsThroughBlocksAndWithoutAStartOffersUndo() throws IOException {
		// The player at z 6.5, looking along z from the start at z 0.
		start(6.5);
		// the widest-turn lock may be on: its line follows
		String waiting = "trackwright.guide.title trackwright.guide.start[0, 65, 0] trackwright.guide.aim";
		// Only a prefix, because the widest-turn lock's line may follow.
		assertTrue(hud().startsWith(waiting));
		set(new BlockPos(0, 65, 5), STONE);
		set(new BlockPos(0, 65, 10), AllBlocks.TRACK.get());
		String plan = hud();
		// The aim is the track at z 10; the stone at z 5 lies on the way and counts as one block
		// passed through.
		assertTrue(plan.contains("trackwright.guide.offset[0, 0, +10]") && plan.contains("trackwright.guide.through_blocks_one[1]")
			&& plan.endsWith("create.track.valid_connection"), plan);
		// That one cell is outlined in the through-blocks slot.
		assertEquals(List.of(new BlockPos(0, 65, 5)), cells("trackwright_through_blocks"));
		set(new BlockPos(0, 65, 10), Blocks.AIR);
		assertTrue(hud().startsWith(waiting));

		mc.player.setItemInHand(InteractionHand.MAIN_HAND, AllBlocks.TRACK.asStack());
		// Track without a start draws nothing.
		assertEquals("", hud());
		PacketDistributor.sendToPlayer(server.getPlayerList().getPlayers().getFirst(), UndoStatePayload.of(1, 600, false));
		// Once the server sends an undo state, the HUD offers the undo key.
		assertEquals("trackwright.guide.title trackwright.guide.undo[trackwright.key.undo]", hud());
	}

	@Test
	void aTooSteepAimListsTheNearestHeightThatConnectsAndMarksEachTriedHeight() throws IOException {
		start(1.5);
		// The eyes are raised to y 67 so the aim at the stone lands on y 68, too steep to connect.
		mc.player.setPos(new Vec3(0.5, 67, 1.5));
		set(new BlockPos(0, 68, 5), STONE);
		String plan = hud();
		// The nearest height that connects is one lower, at 67.
		assertTrue(plan.contains("create.track.too_steep") && plan.contains("trackwright.guide.connects_lower_one[1, 67]"), plan);
		// Each height tried gets its own outline slot, twelve in all here.
		assertEquals(12, OUTLINES.keySet().stream().filter(slot -> slot.toString().startsWith("trackwright_height_")).count());
	}

	@Test
	void aCurveListsItsTurnAndRadiusAndASlopeItsClimb() throws IOException {
		start(1.5);
		mc.player.setPos(new Vec3(5.5, 64, 1.5));
		// Aiming at track already laid across x from the side gives a 90 degree left turn.
		mc.level.setBlock(new BlockPos(5, 65, 5), AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.XO), Block.UPDATE_ALL);
		assertTrue(hud().contains("trackwright.guide.turn_left[90] trackwright.guide.radius[3.2] trackwright.guide.tracks[4]"));
		mc.player.setPos(new Vec3(0.5, 66, 6.5));
		set(new BlockPos(0, 67, 10), AllBlocks.TRACK.get());
		assertTrue(hud().contains("trackwright.guide.offset[0, +2, +10] trackwright.guide.length[10] trackwright.guide.reach[10.2, 128] trackwright.guide.turn_none trackwright.guide.climb[2, 10, 30%]"));
	}

	@Test
	void anAimPastReachIsExtendedToThePreviewRangeAPlantCountsAsGroundAndSquaresWaitUntilTheAimSettles() throws IOException {
		start(1.5);
		// Limits the preview range to 16.
		settings("{\"previewRange\": 16}");
		set(new BlockPos(0, 64, 12), STONE);
		set(new BlockPos(0, 65, 12), PLANT);
		String plan = hud();
		// The aim passes reach and is extended to the preview range; the plan is still valid, with
		// the out-of-reach note last.
		assertTrue(plan.endsWith("create.track.valid_connection trackwright.guide.out_of_reach[7]"), plan);
		// the plant's side is aimed at: as ground, the top face of the stone shows squares once the far aim settles
		for (int tick = 0; tick < 3; tick++)
			mc.tick();
		// Three ticks are not enough for the far aim to settle, so no squares are shown yet.
		assertEquals(List.of(), cells("track_valid"));
		mc.tick();
		// On the fourth tick the top face of the stone under the plant shows squares.
		assertTrue(cells("track_valid").contains(new BlockPos(0, 64, 12)));
	}

	@Test
	void placementSquaresShowOnAnAimedSideOnlyWithTheSettingAndTheEndStaysBesideThatFace() throws IOException {
		start(6.5);
		set(new BlockPos(0, 65, 9), STONE);
		mc.tick();
		// An aimed side shows no squares while the setting is off.
		assertEquals(List.of(), cells("track_valid"));
		settings("{\"alwaysShowPlacementSquares\": true}");
		// The end stays at z 8, beside the stone's face at z 9.
		assertTrue(hud().contains("trackwright.guide.offset[0, 0, +8]"));
		// The squares lie on the ground one below the end.
		assertTrue(cells("track_valid").contains(new BlockPos(0, 64, 8)));
	}

	@Test
	void createsActionBarTextWaitsWhileTrackwrightsOwnMessageIsShown() throws IOException {
		start(6.5);
		set(new BlockPos(0, 65, 10), AllBlocks.TRACK.get());
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		// Create's own action-bar text, sent by the server while the guide is showing.
		builder.displayClientMessage(Component.translatable("create.track.too_far"), true);
		mc.tick();
		// The guide's own message stays in place.
		assertEquals("create.track.valid_connection", mc.player.overlayMessage.getString());
		builder.displayClientMessage(Component.translatable("create.track.trackwright.overlaps_straight"), true);
		mc.tick();
		// A message whose key has the trackwright part does replace it.
		assertEquals("create.track.trackwright.overlaps_straight", mc.player.overlayMessage.getString());
	}

	/** Starts with default client settings and the player at z, looking along z, with track from START in hand. */
	private void start(double z) throws IOException {
		server = NeoForgeStart.start(gameDir);
		// An empty JSON object, so every client setting takes its default.
		settings("{}");
		OUTLINES.clear();
		set(START, AllBlocks.TRACK.get());
		ItemStack held = AllBlocks.TRACK.asStack();
		// The start faces +z with up as its normal.
		held.set(AllDataComponents.TRACK_CONNECTING_FROM, new TrackPlacement.ConnectingFrom(START, new Vec3(0, 0, 1), new Vec3(0, 1, 0)));
		mc.player.setItemInHand(InteractionHand.MAIN_HAND, held);
		mc.player.setPos(new Vec3(0.5, 64, z));
	}

	private void settings(String json) throws IOException {
		Files.createDirectories(gameDir.resolve("config"));
		Files.writeString(gameDir.resolve("config/" + ClientConfig.FILE_NAME), json);
		// Reloads client settings from the file just written.
		ClientConfig.load();
	}

	private void set(BlockPos pos, Block block) {
		mc.level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
	}

	/** The cells of the outlines in the slot, by their lowest corner. */
	private static List<BlockPos> cells(String slot) {
		// BlockPos.containing floors the lowest corner to the cell's position.
		return OUTLINES.getOrDefault(slot, List.of()).stream().map(box -> BlockPos.containing(box.minX, box.minY, box.minZ)).toList();
	}

	/** A client tick, then the HUD drawn: the rows it drew, joined. */
	private String hud() {
		mc.tick();
		GuiGraphics graphics = new GuiGraphics();
		mc.gui.render(graphics, null);
		// graphics.drawn holds the rows in drawing order, joined here with single spaces.
		return String.join(" ", graphics.drawn);
	}
}
