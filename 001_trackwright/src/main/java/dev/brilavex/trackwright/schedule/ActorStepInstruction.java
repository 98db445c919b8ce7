package dev.brilavex.trackwright.schedule;

import com.google.common.collect.ImmutableList;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.data.Pair;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jspecify.annotations.Nullable;

/**
 * The instruction behind {@link ActorSteps#ID}: turns one kind of contraption actor, or all of them,
 * off or back on across every contraption of the train.
 *
 * <p>The step takes no conditions; it applies its toggle once and moves straight on to the next
 * entry. Its summary icon is the item naming the actor, or Contraption Controls when it targets all
 * actors.
 *
 * <p>The stored mode defaults to turning the actor on.
 */
public final class ActorStepInstruction extends ScheduleInstruction {

    public static final String ACTOR = "Actor";
    public static final String MODE = "Mode";

    /** Enable the actor again - the default, and the selection-scroll index used to say so. */
    public static final int TURN_ON = 0;
    public static final int TURN_OFF = 1;

    public ActorStepInstruction() {
        super();
        // An empty id means every actor, so a new step targets all of them until an item is set.
        data.putString(ACTOR, "");
        data.putInt(MODE, TURN_ON);
    }

    @Override
    public ResourceLocation getId() {
        return ActorSteps.ID;
    }

    @Override
    public boolean supportsConditions() {
        return false;
    }

    /** The actor as an item id - {@code ""} for "all actors". */
    public String actorId() {
        return TagReads.stringOr(data, ACTOR, "");
    }

    public void setActor(ItemStack stack) {
        data.putString(ACTOR, ActorSwitch.idOf(stack));
    }

    public @Nullable ItemStack actor() {
        return ActorSwitch.stackOf(actorId());
    }

    public boolean turnsOn() {
        // Only exactly TURN_OFF turns actors off; any other stored value, including one out of
        // range, counts as turning on.
        return intData(MODE) != TURN_OFF;
    }

    @Override
    public @Nullable DiscoveredPath start(ScheduleRuntime runtime, Level level) {
        ItemStack actor = actor();
        // An id that no longer resolves gives null, so nothing is toggled, but the step still
        // advances below. Only the server applies it, and only while the server setting allows it.
        if (actor != null
                && !level.isClientSide()
                && ServerConfig.get().contraptionControlsSchedule()) {
            /*
             * Applied once. A contraption whose chunk is not loaded still gets the change:
             * applyToTrain queues it for when it is next loaded.
             */
            ActorSwitch.applyToTrain(runtime.train, actor, turnsOn());
        }
        // Returning no path and moving to the next entry in pre-transit state makes this step
        // finish at once, with no travel or waiting.
        runtime.state = ScheduleRuntime.State.PRE_TRANSIT;
        runtime.currentEntry++;
        return null;
    }

    @Override
    public Pair<ItemStack, Component> getSummary() {
        ItemStack actor = actor();
        // Both "all actors" (an empty stack) and an unresolved id fall back to the Contraption
        // Controls icon.
        return Pair.of(actor == null || actor.isEmpty() ? icon() : actor, state());
    }

    @Override
    public int slotsTargeted() {
        return 1;
    }

    @Override
    public List<Component> getTitleAs(String type) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("trackwright.schedule.instruction.contraption_controls")
                .withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("trackwright.schedule.contraption_controls.target", target(), state())
                .withStyle(ChatFormatting.DARK_AQUA));
        // Warns that the server does not offer this step, or that its settings are not known yet.
        if (!ActorSteps.offered()) {
            lines.add(Component.translatable("trackwright.schedule.contraption_controls.server_off")
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    public ItemStack getSecondLineIcon() {
        return icon();
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setActor(stack);
    }

    @Override
    public ItemStack getItem(int slot) {
        ItemStack actor = actor();
        // An unresolved id shows as an empty slot, the same as "all actors"; putting an item into
        // the slot overwrites the stored id.
        return actor == null ? ItemStack.EMPTY : actor;
    }

    @Override
    public List<Component> getSecondLineTooltip(int slot) {
        return ImmutableList.of(
                Component.translatable("trackwright.schedule.contraption_controls.slot"),
                Component.translatable("trackwright.schedule.contraption_controls.slot_1")
                        .withStyle(ChatFormatting.GRAY),
                Component.translatable("trackwright.schedule.contraption_controls.slot_2")
                        .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void initConfigurationWidgets(ModularGuiLineBuilder builder) {
        // Option order must match TURN_ON = 0 and TURN_OFF = 1, because the scroll index is stored
        // under MODE as it is.
        builder.addSelectionScrollInput(0, 60, (s, l) -> s.forOptions(ImmutableList.of(
                Component.translatable("trackwright.schedule.contraption_controls.turn_on"),
                Component.translatable("trackwright.schedule.contraption_controls.turn_off")))
                .titled(Component.translatable("trackwright.schedule.contraption_controls.mode")), MODE);
    }

    private MutableComponent target() {
        ItemStack actor = actor();
        if (actor == null) {
            /*
             * The stored id no longer resolves to an item. Show the id itself so the entry stays
             * recognisable.
             */
            return Component.literal(actorId());
        }
        if (actor.isEmpty()) {
            return Component.translatable("trackwright.schedule.contraption_controls.all");
        }
        return actor.getHoverName().copy();
    }

    private MutableComponent state() {
        return turnsOn()
                ? Component.translatable("trackwright.schedule.contraption_controls.on")
                : Component.translatable("trackwright.schedule.contraption_controls.off");
    }

    private static ItemStack icon() {
        return AllBlocks.CONTRAPTION_CONTROLS.asStack();
    }
}
