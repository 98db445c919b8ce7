package dev.brilavex.trackwright.client.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.content.trains.track.TrackShape;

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
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's track guide, drawn on the HUD and in the world, as a player facing south along z from A. */
class TrackGuideTest {
	static final BlockPos A = new BlockPos(0, 64, 0), B = A.offset(0, 0, 10), STEEP = A.offset(0, 9, 10);

	@TempDir
	Path gameDir;
	MinecraftServer server;
	Minecraft mc = Minecraft.getInstance();
	LocalPlayer player;

	@BeforeEach
	void start() throws Exception {
		server = FabricStart.start(gameDir);
		settings("{}");
		player = mc.player;
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.TRACK, 64));
		for (BlockPos pos : List.of(A, B, STEEP))
			mc.level.setBlock(pos, AllBlocks.TRACK.defaultBlockState().setValue(TrackBlock.SHAPE, TrackShape.ZO), 3);
		use(A);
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
		mc.hitResult = null;
		mc.tick();
		assertEquals(waiting, hud());

		use(B);
		mc.tick();
		assertEquals(List.of(), hud());
		ServerPlayNetworking.send(server.getPlayerList().getPlayers().getFirst(), UndoStatePayload.of(1, 2400, false));
		assertEquals(List.of("Track guide", "[trackwright.key.undo]: undo"), hud());
	}

	void set(BlockPos pos, Block block) {
		mc.level.setBlock(pos, block.defaultBlockState(), 3);
	}

	void use(BlockPos pos) {
		AllItems.TRACK.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
	}

	void aim(BlockPos pos, Direction face) {
		mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
		mc.tick();
	}

	/** The text lines the HUD elements draw in one frame. */
	static List<String> hud() {
		GuiGraphicsExtractor gui = new GuiGraphicsExtractor(640, 360);
		HudElementRegistry.elements().values().forEach(element -> element.extractRenderState(gui, null));
		return gui.drawn;
	}

	void settings(String json) throws Exception {
		Files.writeString(gameDir.resolve("config/trackwright-client.json"), json);
		ClientConfig.load();
	}
}
