/*
 * Draws an ActorStepInstruction in Create's schedule editor: a summary that pairs an icon with an
 * on/off label, a title naming the target and state, one item slot tied to the instruction's
 * actor, and a two-option mode selector. The actor stack drives both the icon and the target
 * label, with a null actor and an empty one treated differently. A gray note is added to the title
 * when ActorStepsClient.offered() is false.
 */
package dev.brilavex.trackwright.client.schedule;

import com.google.common.collect.ImmutableList;
import com.zurrtum.create.AllItems;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.content.trains.schedule.IScheduleInput;
import com.zurrtum.create.client.foundation.gui.ModularGuiLineBuilder;

import dev.brilavex.trackwright.schedule.ActorStepInstruction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * How an Actor Step is drawn in the schedule editor.
 */
public final class ActorStepRender implements IScheduleInput<ActorStepInstruction> {

    @Override
    public Pair<ItemStack, Component> getSummary(ActorStepInstruction input) {
        ItemStack actor = input.actor();
        // A null or empty actor falls back to the Contraption Controls icon; otherwise the actor
        // stack itself is shown beside the state label.
        return Pair.of(actor == null || actor.isEmpty() ? icon() : actor, state(input));
    }

    @Override
    public int slotsTargeted() {
        // The single slot is read and written by getItem and setItem, which ignore the slot index.
        return 1;
    }

    @Override
    public List<Component> getTitleAs(ActorStepInstruction input, String type) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("trackwright.schedule.instruction.contraption_controls").withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("trackwright.schedule.contraption_controls.target",
                                         target(input),
                                         state(input)).withStyle(ChatFormatting.DARK_AQUA));
        // offered() is false until remote settings arrive, so the note also shows before then.
        if (!ActorStepsClient.offered()) {
            lines.add(Component.translatable("trackwright.schedule.contraption_controls.server_off").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    public ItemStack getSecondLineIcon() {
        return icon();
    }

    @Override
    public void setItem(ActorStepInstruction input, int slot, ItemStack stack) {
        input.setActor(stack);
    }

    @Override
    public ItemStack getItem(ActorStepInstruction input, int slot) {
        ItemStack actor = input.actor();
        // A null actor is reported as ItemStack.EMPTY so the slot never receives null.
        return actor == null ? ItemStack.EMPTY : actor;
    }

    @Override
    public List<Component> getSecondLineTooltip(int slot) {
        return ImmutableList.of(Component.translatable("trackwright.schedule.contraption_controls.slot"),
                                Component.translatable("trackwright.schedule.contraption_controls.slot_1").withStyle(ChatFormatting.GRAY),
                                Component.translatable("trackwright.schedule.contraption_controls.slot_2").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public void initConfigurationWidgets(ActorStepInstruction input, ModularGuiLineBuilder builder) {
        // The selector sits at x 0 with width 60 and binds to the "Mode" key; turn-on is listed
        // first, so index 0 means turn on and 1 turn off.
        builder.addSelectionScrollInput(0,
                                        60,
                                        (scroll, label) -> scroll
                                                .forOptions(ImmutableList.of(
                                                        Component.translatable("trackwright.schedule.contraption_controls.turn_on"),
                                                        Component.translatable("trackwright.schedule.contraption_controls.turn_off")))
                                                .titled(Component.translatable("trackwright.schedule.contraption_controls.mode")),
                                        "Mode");
    }

    private static MutableComponent target(ActorStepInstruction input) {
        ItemStack actor = input.actor();
        // A null actor shows the raw actorId text, an empty stack shows the "all" label, and any
        // other stack shows its hover name, copied to get a MutableComponent.
        if (actor == null) {
            return Component.literal(input.actorId());
        }
        return actor.isEmpty()
               ? Component.translatable("trackwright.schedule.contraption_controls.all")
               : actor.getHoverName().copy();
    }

    private static MutableComponent state(ActorStepInstruction input) {
        // Shared by getSummary and getTitleAs, so both always show the same on/off wording.
        return input.turnsOn()
               ? Component.translatable("trackwright.schedule.contraption_controls.on")
               : Component.translatable("trackwright.schedule.contraption_controls.off");
    }

    private static ItemStack icon() {
        // A fresh default Contraption Controls stack, used as the fallback summary icon and the
        // second-line icon.
        return AllItems.CONTRAPTION_CONTROLS.getDefaultInstance();
    }
}
