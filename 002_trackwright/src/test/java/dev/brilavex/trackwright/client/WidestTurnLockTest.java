/*
 * Checks the widest-turn lock key from the client side. One game is started, a track block is put
 * at y 64, and the key is pressed three times. After each press the test records the action-bar
 * text and makes two track-holding right-clicks, one on the track and one on a bare spot. A click
 * counts as asking only when the server's copy of the held item gains the extended-curve
 * component. With the lock still on, sprint and sneak clicks follow, and a last press turns the
 * lock off.
 */
package dev.brilavex.trackwright.client;

import static dev.brilavex.trackwright.track.UndoTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zurrtum.create.AllBlocks;
import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import dev.brilavex.trackwright.client.guide.WidestTurnLock;
import dev.brilavex.trackwright.example.FabricStart;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidestTurnLockTest {
	@Test
	void theKeyTogglesTheLockAndWhileLockedAPlacingClickOnTrackOrElsewhereAsksForTheWidestTurn(@TempDir Path gameDir) {
		MinecraftServer server = FabricStart.start(gameDir);
		Minecraft mc = Minecraft.getInstance();
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		BlockPos track = new BlockPos(0, 64, 0), ground = new BlockPos(0, 63, 5);
		mc.level.setBlock(track, AllBlocks.TRACK.defaultBlockState(), 3);
		List<String> shown = new ArrayList<>();
		List<Boolean> asked = new ArrayList<>();
		// Three presses give locked, unlocked, locked. Each pass adds one message and two answers,
		// so the loop yields the pairs true,true, then false,false, then true,true.
		for (int i = 0; i < 3; i++) {
			press(WidestTurnLock.KEY_NAME);
			shown.add(mc.player.overlayMessage.getString());
			asked.add(click(builder, track));
			asked.add(click(builder, ground));
		}
		// not while the sprint key is held: Create itself asks then
		mc.options.keySprint.setDown(true);
		asked.add(click(builder, ground));
		mc.options.keySprint.setDown(false);
		// nor while sneaking (the key press below lets go of the sneak key in its tick)
		mc.options.keyShift.setDown(true);
		// The tick lets the held sneak key reach the player before the click is sent.
		mc.tick();
		asked.add(click(builder, ground));
		mc.options.keyShift.setDown(false);
		// unlocked again for the tests that follow
		press(WidestTurnLock.KEY_NAME);
		assertEquals(List.of("Widest turn locked", "Widest turn unlocked", "Widest turn locked"), shown);
		// The first six answers are the three loop pairs. The last two are the sprint click and
		// the sneak click, which are both false although the lock is on.
		assertEquals(List.of(true, true, false, false, true, true, false, false), asked);
		server.stop();
	}

	/** A right-click on the block with track connecting from elsewhere; whether the server was asked for the widest turn. */
	private static boolean click(ServerPlayer builder, BlockPos clicked) {
		Minecraft mc = Minecraft.getInstance();
		// Both copies of the player get the stack: the client's so that useItemOn sends a track
		// click, and the server's because the answer is read from it. The ConnectingFrom makes the
		// click a second end, joining from (9, 64, 9).
		for (var player : List.of(mc.player, builder)) {
			ItemStack held = new ItemStack(AllItems.TRACK);
			held.set(AllDataComponents.TRACK_CONNECTING_FROM, new ConnectingFrom(new BlockPos(9, 64, 9), new Vec3(1, 0, 0), new Vec3(0, 1, 0)));
			player.setItemInHand(InteractionHand.MAIN_HAND, held);
		}
		mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false));
		// A new stack is made on every call, so a component found here can only have come from
		// this click.
		return builder.getMainHandItem().has(AllDataComponents.TRACK_EXTENDED_CURVE);
	}
}
