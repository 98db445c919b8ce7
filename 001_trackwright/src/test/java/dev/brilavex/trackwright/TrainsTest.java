/*
 * Runs trains and other contraptions against a started server and checks what their actors and
 * riders did. Each test starts a server under its own temporary game directory and builds
 * contraptions through actor, which always gives them exactly one actor at the origin. Tests move
 * them with move, which sets a position and runs one server tick, then check blocks, passengers,
 * health or recorded packets. The set helper changes a server setting by editing the config file
 * under gameDir and reloading resources. Each test stops its server last.
 */
package dev.brilavex.trackwright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import dev.brilavex.trackwright.example.NeoForgeStart;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.tuple.MutablePair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Trains and contraptions moving their actors: seated passengers, breakers, rollers and full-face drills. */
class TrainsTest {
	/**
	 * A new directory for each test, so a setting that set writes into the config file here lasts
	 * only for that test.
	 */
	@TempDir
	Path gameDir;

	@Test
	void aSeatedPassengerWithTrackwrightStaysSeatedInAWallAndWatchersWithoutItGetThePassengers10TicksLater() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		ServerPlayer watcher = NeoForgeStart.join(server, "Watcher", false);
		AbstractContraptionEntity carriage = seat(server.overworld(), builder);
		// Stone in the cell the carriage is about to move into, so the seated builder ends up
		// inside a wall.
		stone(server.overworld(), 0, 0, -1);
		move(server, carriage, 0, 0, -1);
		assertEquals(List.of(builder), carriage.getPassengers());
		// Counting the tick inside move as tick 0, these are ticks 1 to 9.
		for (int i = 0; i < 9; i++)
			server.tickServer();
		// Any passengers packet in the watcher's recorded traffic fails this, including one sent
		// when the builder sat down.
		assertFalse(watcher.connection.getConnection().sent.stream().anyMatch(ClientboundSetPassengersPacket.class::isInstance));
		// Tick 10 after the move is the one that must carry the passengers packet.
		server.tickServer();
		// The packet must name this carriage as the vehicle and the builder as its first
		// passenger.
		assertTrue(watcher.connection.getConnection().sent.stream().anyMatch(packet -> packet instanceof ClientboundSetPassengersPacket passengers
			&& passengers.vehicle == carriage.getId() && passengers.passengers[0] == builder.getId()));
		// Over the same ticks the builder's own connection has had no passengers packet at all.
		assertFalse(builder.connection.getConnection().sent.stream().anyMatch(ClientboundSetPassengersPacket.class::isInstance));
		server.stop();
	}

	@Test
	void aRiderWithoutTrackwrightOrWithProtectionOffIsThrownOffAndTakesInWallDamage() throws IOException {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		// Stone in the seat's cell and in the cell above it, so the rider is in a wall from the
		// moment they sit.
		stone(server.overworld(), 0, 0, 0);
		stone(server.overworld(), 0, 1, 0);
		ServerPlayer vanilla = NeoForgeStart.join(server, "Vanilla", false);
		AbstractContraptionEntity carriage = seat(server.overworld(), vanilla);
		server.tickServer();
		server.tickServer();
		// Thrown off: the carriage has no passengers and the rider has no vehicle.
		assertEquals(List.of(), carriage.getPassengers());
		assertNull(vanilla.getVehicle());
		// Below the full 20, so in-wall damage was taken.
		assertTrue(vanilla.getHealth() < 20);
		set(server, "protectTrainPassengers", false);
		// The first player, now with the protection setting off; only the passenger list is
		// checked for them.
		carriage = seat(server.overworld(), server.getPlayerList().getPlayers().getFirst());
		server.tickServer();
		assertEquals(List.of(), carriage.getPassengers());
		server.stop();
	}

	@Test
	void aProtectedPassengerTakesNoInWallDamageAndSeesNoInWallOverlay() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerPlayer builder = server.getPlayerList().getPlayers().getFirst();
		ServerPlayer standing = NeoForgeStart.join(server, "Standing", false);
		seat(server.overworld(), builder);
		// both have their eyes in the block above the seat
		stone(server.overworld(), 0, 1, 0);
		server.tickServer();
		// The seated builder keeps full health, while one tick of in-wall damage takes the
		// standing player from 20 to 19.
		assertEquals(20, builder.getHealth());
		assertEquals(19, standing.getHealth());
		// on the client, the player's eyes in the same block, first standing, then seated
		Minecraft mc = Minecraft.getInstance();
		// The same stone on the client's level, where the client player stands with their eyes in
		// it.
		stone(mc.level, 0, 1, 0);
		assertTrue(overlayDrawn(mc));
		// Seating the client player on a carriage in the client's level is all that changes
		// between the two overlay checks.
		seat(mc.level, mc.player);
		assertFalse(overlayDrawn(mc));
		server.stop();
	}

	@Test
	void trainBreakersSpareTrackAndStationsWhereOtherContraptionsBreakThem() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerLevel level = server.overworld();
		// One pass as a train carriage at x 0 and one as a plain contraption at x 2, so the two
		// passes never share cells.
		for (boolean train : new boolean[] {true, false}) {
			int x = train ? 0 : 2;
			level.setBlock(new BlockPos(x, 0, -1), AllBlocks.TRACK.getDefaultState(), 3);
			level.setBlock(new BlockPos(x, 0, -2), AllBlocks.TRACK_STATION.getDefaultState(), 3);
			// A drill with no stored data.
			AbstractContraptionEntity drill = actor(level, AllBlocks.MECHANICAL_DRILL.get(), null, train);
			move(server, drill, x, 0, -1);
			move(server, drill, x, 0, -2);
			// Track and station survive exactly when the drill is on a train; the plain
			// contraption breaks both.
			assertEquals(train, AllBlocks.TRACK.has(level.getBlockState(new BlockPos(x, 0, -1))));
			assertEquals(train, AllBlocks.TRACK_STATION.has(level.getBlockState(new BlockPos(x, 0, -2))));
		}
		server.stop();
	}

	@Test
	void aTrainRollerClearsTaggedBlocksOnlyWithTheSettingOn() throws IOException {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerLevel level = server.overworld();
		// Powder snow at z -1 and -2 in both the train roller's column (x 0) and the other
		// roller's column (x 2).
		for (int z = -1; z >= -2; z--)
			for (int x = 0; x <= 2; x += 2)
				level.setBlock(new BlockPos(x, 0, z), Blocks.POWDER_SNOW.defaultBlockState(), 3);
		AbstractContraptionEntity roller = actor(level, AllBlocks.MECHANICAL_ROLLER.get(), null, true);
		AbstractContraptionEntity other = actor(level, AllBlocks.MECHANICAL_ROLLER.get(), null, false);
		move(server, roller, 0, 0, -1);
		// With the setting still off, the train roller leaves the powder snow.
		assertTrue(level.getBlockState(new BlockPos(0, 0, -1)).is(Blocks.POWDER_SNOW));
		set(server, "rollersClearPowderSnow", true);
		// Grass in the roller's path, which must survive once the setting is on, so only powder
		// snow is cleared.
		level.setBlock(new BlockPos(0, 0, -3), Blocks.SHORT_GRASS.defaultBlockState(), 3);
		move(server, roller, 0, 0, -2);
		move(server, roller, 0, 0, -3);
		// The plain roller passes over powder snow with the setting on and still leaves it.
		move(server, other, 2, 0, -2);
		assertTrue(level.getBlockState(new BlockPos(0, 0, -2)).isAir());
		assertTrue(level.getBlockState(new BlockPos(0, 0, -3)).is(Blocks.SHORT_GRASS));
		assertTrue(level.getBlockState(new BlockPos(2, 0, -2)).is(Blocks.POWDER_SNOW));
		server.stop();
	}

	@Test
	void aTrainRollerInTunnelPaveModeWithNothingToPaveLeavesTheGroundBelow() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerLevel level = server.overworld();
		// No Filter key is put, unlike the stone data in the next test, so the roller has nothing
		// to pave with.
		CompoundTag tunnelPave = new CompoundTag();
		tunnelPave.putInt("ScrollValue", 0);
		for (boolean train : new boolean[] {true, false}) {
			int x = train ? 0 : 2;
			level.setBlock(new BlockPos(x, -1, -1), Blocks.SHORT_GRASS.defaultBlockState(), 3);
			move(server, actor(level, AllBlocks.MECHANICAL_ROLLER.get(), tunnelPave, train), x, 0, -1);
			// The grass below survives only under the train roller.
			assertEquals(train, level.getBlockState(new BlockPos(x, -1, -1)).is(Blocks.SHORT_GRASS));
		}
		server.stop();
	}

	@Test
	void withRollersIgnoringFluidsATrainRollerPavesAroundWater() throws IOException {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		set(server, "rollersIgnoreFluids", true);
		ServerLevel level = server.overworld();
		CompoundTag stone = new CompoundTag();
		// The filter is stone's registry id, so each roller paves with stone.
		stone.putString("Filter", BuiltInRegistries.ITEM.getKey(Items.STONE).toString());
		for (int x = 0; x <= 2; x += 2)
			level.setBlock(new BlockPos(x, -1, -1), Blocks.WATER.defaultBlockState(), 3);
		level.setBlock(new BlockPos(0, -1, -2), Blocks.SHORT_GRASS.defaultBlockState(), 3);
		AbstractContraptionEntity roller = actor(level, AllBlocks.MECHANICAL_ROLLER.get(), stone, true);
		move(server, roller, 0, 0, -1);
		move(server, roller, 0, 0, -2);
		// The plain roller, over the water at x 2.
		move(server, actor(level, AllBlocks.MECHANICAL_ROLLER.get(), stone, false), 2, 0, -1);
		// The train roller leaves the water in place but replaces the grass at z -2 with stone,
		// while the plain roller paves over its water.
		assertTrue(level.getBlockState(new BlockPos(0, -1, -1)).is(Blocks.WATER));
		assertTrue(level.getBlockState(new BlockPos(0, -1, -2)).is(Blocks.STONE));
		assertTrue(level.getBlockState(new BlockPos(2, -1, -1)).is(Blocks.STONE));
		server.stop();
	}

	@Test
	void aTrainDrillBreaksEveryCellOfItsFaceOneAfterAnotherWhileItStalls() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		AbstractContraptionEntity drill = actor(server.overworld(), AllBlocks.MECHANICAL_DRILL.get(), null, true);
		// Four stones: x 0 to 1, y 0 to 1.
		wall(server.overworld(), 1);
		// the drill's centre is on the corner of four cells
		move(server, drill, 0.5, 0.5, -1);
		// The move's tick breaks one cell, so 3 remain and the drill stalls. Each further tick
		// breaks one more: 3, 2, 1, then 0, where the stall ends.
		for (int left = 3; left >= 0; left--) {
			assertEquals(left, stones(server.overworld(), 0));
			assertEquals(left > 0, context(drill).stall);
			server.tickServer();
		}
		server.stop();
	}

	@Test
	void cancellingTheStallDropsTheQueuedCellsAndADrillOffTheTrainBreaksOneCell() {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		ServerLevel level = server.overworld();
		Train train = new Train();
		Carriage carriage = new Carriage();
		// The train drill goes into a carriage of a real train, so cancelStall reaches its actor.
		carriage.entity = (CarriageContraptionEntity) actor(level, AllBlocks.MECHANICAL_DRILL.get(), null, true);
		train.carriages.add(carriage);
		AbstractContraptionEntity other = actor(level, AllBlocks.MECHANICAL_DRILL.get(), null, false);
		// Ten stones, x 0 to 4, y 0 to 1; the train drill faces x 0 to 1 and the plain drill x 3
		// to 4.
		wall(level, 4);
		// As in the test above, this tick breaks one of the four cells and queues the rest.
		move(server, carriage.entity, 0.5, 0.5, -1);
		// Cancelled right after the first cell, before any queued cell is broken.
		train.cancelStall();
		move(server, other, 3.5, 0.5, -1);
		server.tickServer();
		// Still 3 after another tick: the queued cells were dropped, not broken later.
		assertEquals(3, stones(level, 0));
		assertFalse(context(carriage.entity).stall);
		// The plain drill has broken one cell of its four over its move's tick and the one after.
		assertEquals(3, stones(level, 3));
		server.stop();
	}

	/** A carriage, at the origin, whose one actor is a seat with the rider in it. */
	private static AbstractContraptionEntity seat(Level level, Entity rider) {
		AbstractContraptionEntity carriage = actor(level, AllBlocks.SEAT.get(), null, true);
		// The actor's SeatIndex and the rider's entry in the seat mapping both point to seat 0,
		// tying the rider to this one actor.
		context(carriage).data.putInt("SeatIndex", 0);
		carriage.getContraption().getSeatMapping().put(rider.getUUID(), 0);
		// Runs after the mapping is filled in.
		rider.startRiding(carriage);
		return carriage;
	}

	/** A train carriage or another contraption, at the origin, whose one actor is the block at its origin. */
	private static AbstractContraptionEntity actor(Level level, Block block, CompoundTag data, boolean train) {
		// A train needs a carriage contraption and a carriage entity; otherwise both are plain.
		Contraption contraption = train ? new CarriageContraption() : new Contraption();
		// The block sits at the contraption's local origin; data may be null.
		StructureBlockInfo info = new StructureBlockInfo(new BlockPos(0, 0, 0), block.defaultBlockState(), data);
		contraption.getActors().add(MutablePair.of(info, new MovementContext(level, info, contraption)));
		AbstractContraptionEntity entity = train ? new CarriageContraptionEntity(level, contraption) : new AbstractContraptionEntity(level, contraption);
		// Added to the level so server ticks move its actor.
		level.addFreshEntity(entity);
		return entity;
	}

	private static MovementContext context(AbstractContraptionEntity entity) {
		// The first actor, which for entities built by actor is the only one.
		return entity.getContraption().getActors().getFirst().right;
	}

	private static void move(MinecraftServer server, Entity entity, double x, double y, double z) {
		// One tick at the new position lets the actors act there.
		entity.setPos(new Vec3(x, y, z));
		server.tickServer();
	}

	/** Stone from x 0 to the given x, y 0 to 1, at z -1. */
	private static void wall(ServerLevel level, int toX) {
		for (int x = 0; x <= toX; x++)
			for (int y = 0; y <= 1; y++)
				stone(level, x, y, -1);
	}

	/** How many of the four cells from x to x + 1, y 0 to 1, at z -1 are stone. */
	private static int stones(ServerLevel level, int x) {
		int count = 0;
		for (int dx = 0; dx <= 1; dx++)
			for (int y = 0; y <= 1; y++)
				count += level.getBlockState(new BlockPos(x + dx, y, -1)).is(Blocks.STONE) ? 1 : 0;
		return count;
	}

	private static void stone(Level level, int x, int y, int z) {
		// Flag 3 updates neighbours and sends the change to clients.
		level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
	}

	/** Draws the screen effects of a frame; whether the in-wall overlay was drawn. */
	private static boolean overlayDrawn(Minecraft mc) {
		ScreenEffectRenderer.renderScreenEffect(mc);
		// Non-null only if this frame drew the in-wall overlay.
		return ScreenEffectRenderer.drawn != null;
	}

	private void set(MinecraftServer server, String key, boolean value) throws IOException {
		Path file = gameDir.resolve("config/trackwright-server.json");
		// A plain text swap of `"key": !value` for `"key": value`: if the file does not hold that
		// exact text, it is left unchanged and the setting keeps its old value.
		Files.writeString(file, Files.readString(file).replace("\"" + key + "\": " + !value, "\"" + key + "\": " + value));
		// The reload makes the server read the edited file.
		server.reloadResources();
	}
}
