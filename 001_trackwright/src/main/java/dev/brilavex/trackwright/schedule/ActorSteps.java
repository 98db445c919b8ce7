package dev.brilavex.trackwright.schedule;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Registers the schedule instruction Trackwright adds: turning a kind of contraption actor off or
 * back on while the train runs its schedule.
 *
 * <p>Also keeps players without Trackwright from editing schedules that contain such a step; see
 * {@link #refuseEdit}.
 */
public final class ActorSteps {

    /** The serialised instruction id. */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("trackwright", "contraption_controls");

    /** Translation key shown when a client without Trackwright tries to edit a schedule that holds a step. */
    public static final String NEEDS_TRACKWRIGHT = "trackwright.schedule.needs_trackwright";
    /**
     * Clients without Trackwright have no translation for the key, so this text is what they are
     * shown instead.
     */
    private static final String NEEDS_TRACKWRIGHT_TEXT =
            "This schedule has Trackwright steps, so it can only be changed with Trackwright installed";

    private ActorSteps() {
    }

    /** Adds the instruction to Create's list. Idempotent. */
    public static synchronized void register() {
        // Checked under the class lock, so calling this again never adds a second entry with this
        // id.
        if (Schedule.INSTRUCTION_TYPES.stream().noneMatch(type -> type.getFirst().equals(ID))) {
            Schedule.INSTRUCTION_TYPES.add(Pair.of(ID, ActorStepInstruction::new));
        }
        // create returns the first entry with a matching id, so this also fails if another type
        // already holds the id ahead of ours.
        if (!(create(ID) instanceof ActorStepInstruction)) {
            /*
             * Fail at registration rather than at the first schedule read with our id.
             */
            throw new IllegalStateException("Trackwright could not add its schedule step " + ID
                    + " to Create's schedule list");
        }
    }

    private static @Nullable ScheduleInstruction create(ResourceLocation id) {
        for (Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>> type : Schedule.INSTRUCTION_TYPES) {
            if (type.getFirst().equals(id)) {
                return type.getSecond().get();
            }
        }
        return null;
    }

    /**
     * Whether the server offers schedule steps; {@code false} while its settings are not known.
     */
    public static boolean offered() {
        TrackwrightSettings settings = RemoteSettings.get();
        return settings != null && settings.contraptionControlsSchedule();
    }

    /**
     * Refuses an edit from a client without Trackwright that is holding a schedule containing one of
     * our steps, telling the player why.
     *
     * @return whether the edit was refused
     */
    public static boolean refuseEdit(ServerPlayer player) {
        // Clients with Trackwright can edit these steps themselves. Only the main-hand item is
        // examined.
        if (TrackwrightNetwork.hasTrackwright(player)) {
            return false;
        }
        ItemStack held = player.getMainHandItem();
        if (!held.is(AllItems.SCHEDULE)) {
            return false;
        }
        CompoundTag schedule = held.get(AllDataComponents.TRAIN_SCHEDULE);
        // A schedule item without schedule data stays editable.
        if (schedule == null || !contains(schedule)) {
            return false;
        }
        player.sendSystemMessage(Component.translatableWithFallback(NEEDS_TRACKWRIGHT, NEEDS_TRACKWRIGHT_TEXT)
                .withStyle(ChatFormatting.RED));
        return true;
    }

    /** Whether {@code schedule} has one of our steps. */
    public static boolean contains(CompoundTag schedule) {
        String id = ID.toString();
        // A missing or mistyped list or compound reads as empty, so a malformed entry never
        // matches.
        for (Tag entry : schedule.getList("Entries", Tag.TAG_COMPOUND)) {
            if (entry instanceof CompoundTag compound
                    && TagReads.stringOr(compound.getCompound("Instruction"), "Id", "").equals(id)) {
                return true;
            }
        }
        return false;
    }
}
