// Stand-in for Create's AllBlocks: the Create blocks Trackwright names, registered with their items.
package com.simibubi.create;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.drill.DrillMovementBehaviour;
import com.simibubi.create.content.trains.station.StationBlock;
import com.simibubi.create.content.trains.track.FakeTrackBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockItem;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import java.util.function.Function;

public final class AllBlocks {
    public static final BlockEntry<TrackBlock> TRACK = register("track", new TrackBlock(), TrackBlockItem::new);
    public static final BlockEntry<FakeTrackBlock> FAKE_TRACK = register("fake_track", new FakeTrackBlock(), null);
    public static final BlockEntry<Block> CONTRAPTION_CONTROLS = register("contraption_controls", new Block(1.5F, true, false, false), BlockItem::new);
    /**
     * The station is registered without an item here, though Create's track station has one.
     */
    public static final BlockEntry<StationBlock> TRACK_STATION = register("track_station", new StationBlock(), null);
    public static final BlockEntry<DirectionalKineticBlock> MECHANICAL_DRILL = actor("mechanical_drill", new DirectionalKineticBlock(), new DrillMovementBehaviour());
    public static final BlockEntry<Block> MECHANICAL_ROLLER = actor("mechanical_roller", new Block(2, true, false, false), new RollerMovementBehaviour());
    public static final BlockEntry<Block> SEAT = actor("white_seat", new Block(2, false, false, false), new SeatMovementBehaviour());

    private static <T extends Block> BlockEntry<T> register(String name, T block, Function<T, ? extends Item> item) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        if (item != null)
            Registry.register(BuiltInRegistries.ITEM, id, item.apply(block));
        return new BlockEntry<>(block);
    }

    /** A block that acts on a moving contraption, with its movement behaviour. */
    private static <T extends Block> BlockEntry<T> actor(String name, T block, MovementBehaviour behaviour) {
        MovementBehaviour.REGISTRY.register(block, behaviour);
        // Actors get no item here, though in Create the drill, the roller and the seat can each be
        // held as items.
        return register(name, block, null);
    }
}
