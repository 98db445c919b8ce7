/*
 * Tests the track guide, and each test gets a fresh world. start() launches the game, loads an
 * empty client config and hands the client player 64 track. It places track at A, B and STEEP and
 * uses the track on A, so every test begins with a start chosen. Tests aim by setting mc.hitResult
 * and ticking. They read the guide through hud(), which renders every registered HUD element
 * off-screen, and through the outliner's named outlines. settings rewrites the client config and
 * reloads it mid-test, and stop clears the aim before stopping the server.
 */
package dev.brilavex.trackwright.client.guide;

import static dev.brilavex.trackwright.track.TrackPlacementTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllItems;
import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.example.FabricStart;
import dev.brilavex.trackwright.network.UndoStatePayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's track guide, drawn on the HUD and in the world, as a player facing south along z from TrackPlacementTest's A. */
class TrackGuideTest {
	/**
	 * A is shown as "Start 0, 64, 0", so STEEP sits at Y 73, ten along z. That is too steep, and
	 * the nearest height that connects is reported as "1 down, Y 72".
	 */
	static final BlockPos STEEP = A.offset(0, 9, 10);

	@TempDir
	Path gameDir;
	MinecraftServer server;
	Minecraft mc = Minecraft.getInstance();
	LocalPlayer player;

	@BeforeEach
	void start() throws Exception {
		server = FabricStart.start(gameDir);
		// An empty object carries no keys, so each test starts from the client defaults.
		settings("{}");
		player = mc.player;
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		for (BlockPos pos : List.of(A, B, STEEP))
			track(mc.level, pos);
		// Using the track on A picks the start that every HUD line below reports.
		use(player, A);
	}

	@AfterEach
	void stop() {
		mc.hitResult = null;
		server.stop();
	}

	@Test
	void theGuideShowsTheStartThenThePlanWithItsOutlinesAndTheUndoHintOnceLaid() {
		set(A.offset(0, 0, 5), Blocks.STONE);
		mc.tick();
		List<String> waiting = List.of("Track guide", "Start 0, 64, 0", "Aim at the end");
		assertEquals(waiting, hud());

		aim(B, Direction.UP);
		assertEquals(List.of("Track guide", "Start 0, 64, 0", "Offset 0 0 +10", "Length 10", "Reach 10/128", "No turn", "Tracks 5",
			"Through 1", "No track inside", "Use an off-hand pickaxe", "create.track.valid_connection"), hud());
		assertEquals(List.of(A.offset(0, 0, 5)), Outliner.getInstance().outlines().get("trackwright_through_blocks").cells);
		// With no aim the guide drops back to the waiting lines, so the plan is not kept once the
		// aim is gone.
		mc.hitResult = null;
		mc.tick();
		assertEquals(waiting, hud());

		// Once the connection is laid, the guide draws nothing until the server's undo state
		// arrives. It then shows only the undo hint, with the key's name still untranslated.
		use(player, B);
		mc.tick();
		assertEquals(List.of(), hud());
		ServerPlayNetworking.send(server.getPlayerList().getPlayers().getFirst(), UndoStatePayload.of(1, 2400, false));
		assertEquals(List.of("Track guide", "[trackwright.key.undo]: undo"), hud());
	}

	@Test
	void aTooSteepEndListsTheNearestHeightThatConnectsAndLeavesCreatesPreviewOnIt() throws Exception {
		aim(STEEP, Direction.NORTH);
		assertTrue(hud().contains("1 down, Y 72"));
		// Twelve outlines under the trackwright_height_ prefix mark the height hints around the
		// steep end.
		assertEquals(12, Outliner.getInstance().outlines().keySet().stream().filter(k -> k.toString().startsWith("trackwright_height_")).count());
		// Create's own hover position and cached message stay on the steep end, so the guide
		// leaves Create's preview in place.
		assertEquals(STEEP, TrackPlacement.hoveringPos);
		assertEquals("track.too_steep", TrackPlacement.cached.message);

		// With height hints off, the end is nine below and ten along. The reach is 13.5, which
		// matches sqrt(9² + 10²) ≈ 13.45 shown to one decimal, and no outlines are left at all.
		settings("{\"showHeightHints\": false}");
		BlockPos down = A.offset(0, -9, 10);
		track(mc.level, down);
		aim(down, Direction.NORTH);
		assertEquals(List.of("Track guide", "Start 0, 64, 0", "Offset 0 -9 +10", "Length 10", "Reach 13.5/128", "No turn", "create.track.too_steep"), hud());
		assertEquals(0, Outliner.getInstance().outlines().size());
	}

	@Test
	void aMissIsPlannedWithinThePreviewRangeAndAPlantCountsAsTheGroundUnderIt() throws Exception {
		// From 8.5 blocks away the default preview range plans nothing. At a range of 32 the miss
		// is planned while the walk hint stays.
		lookFromAfar();
		assertEquals(List.of("Track guide", "Start 0, 64, 0", "Walk 5 closer"), hud());
		settings("{\"previewRange\": 32}");
		mc.tick();
		assertTrue(hud().containsAll(List.of("Length 10", "create.track.valid_connection", "Walk 5 closer")));

		set(A.offset(0, 0, 5), Blocks.SHORT_GRASS);
		set(A.offset(0, -1, 5), Blocks.STONE);
		// The pick is redone because the blocks in the line of sight have changed.
		mc.hitResult = player.pick(player.blockInteractionRange(), 1, false);
		mc.tick();
		assertTrue(hud().contains("Length 5"));
		settings("{\"plantsCountAsGround\": false}");
		mc.tick();
		assertEquals(List.of("Track guide", "Start 0, 64, 0", "Aim at the end"), hud());
	}

	@Test
	void placementSquaresShowOnATopFaceOrWithTheSettingOnAnyFaceButNotWhileAFarAimSettles() throws Exception {
		// By default a side-face aim shows no placement squares, while a top-face aim outlines the
		// cell under B.
		aim(B, Direction.NORTH);
		assertFalse(squares());
		aim(B, Direction.UP);
		assertTrue(Outliner.getInstance().outlines().get("track_valid").cells.contains(B.below()));
		settings("{\"alwaysShowPlacementSquares\": true, \"previewRange\": 32}");
		aim(B, Direction.NORTH);
		assertTrue(squares());

		// After a far aim the squares are held back for a few ticks before they appear.
		lookFromAfar();
		assertFalse(squares());
		for (int i = 0; i < 4; i++)
			mc.tick();
		assertTrue(squares());
	}

	@Test
	void createsPerTickTextDoesNotOverwriteTrackwrightsOwnActionBarMessage() {
		ServerPlayer onServer = server.getPlayerList().getPlayers().getFirst();
		onServer.sendOverlayMessage(Component.translatable("create.track.too_far"));
		aim(STEEP, Direction.NORTH);
		assertEquals("create.track.too_steep", key(player.overlayMessage));
		onServer.sendOverlayMessage(Component.translatable("create.track.trackwright.gap"));
		mc.tick();
		assertEquals("create.track.trackwright.gap", key(player.overlayMessage));
	}

	/** Stands 8.5 blocks short of B, looking at it, and ticks with the miss the host's pick gives. */
	void lookFromAfar() {
		player.setPos(0.5, 64.5 - player.getEyeHeight(), 1.5);
		mc.hitResult = player.pick(player.blockInteractionRange(), 1, false);
		mc.tick();
	}

	boolean squares() {
		return Outliner.getInstance().outlines().containsKey("track_valid");
	}

	void set(BlockPos pos, Block block) {
		mc.level.setBlock(pos, block.defaultBlockState(), 3);
	}

	void aim(BlockPos pos, Direction face) {
		mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
		mc.tick();
	}

	/** The text lines the HUD elements draw in one frame. */
	static List<String> hud() {
		GuiGraphicsExtractor gui = new GuiGraphicsExtractor(640, 360);
		// Each element adds its text to gui.drawn, so the returned list holds every line from
		// every HUD element, in registry order.
		HudElementRegistry.elements().values().forEach(element -> element.extractRenderState(gui, null));
		return gui.drawn;
	}

	void settings(String json) throws Exception {
		// The file sits in the game's config directory, and ClientConfig.load rereads it at once.
		Files.writeString(gameDir.resolve("config/trackwright-client.json"), json);
		ClientConfig.load();
	}
}
