package dev.brilavex.trackwright.client.mixin;

import com.simibubi.create.content.trains.schedule.IScheduleInput;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.schedule.ScheduleScreen;
import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import dev.brilavex.trackwright.schedule.ActorSteps;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes the Actor Step option from the instruction type list while editing an instruction, unless
 * that instruction already is an Actor Step or Actor Steps are offered.
 */
@Mixin(ScheduleScreen.class)
public abstract class ScheduleScreenMixin {

    @Shadow
    private SelectionScrollInput scrollInput;

    /**
     * Runs at the tail, after startEditing has set up the scroll input and its callback that are
     * replaced below.
     */
    @Inject(method = "startEditing", at = @At("TAIL"))
    private void trackwright$hideActorStep(IScheduleInput field, Consumer<Boolean> onClose,
        boolean allowDeletion, CallbackInfo ci) {
        // Leave the list untouched for conditions, for Actor Step instructions and when the type is offered
        if (!(field instanceof ScheduleInstruction instruction)
            || (instruction.getId().equals(ActorSteps.ID) || ActorSteps.offered())) {
            return;
        }

        List<Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>>> types =
            Schedule.INSTRUCTION_TYPES;
        int hidden = -1;
        for (int i = 0; i < types.size(); i++) {
            // If the id occurred more than once, the last match would be the one hidden.
            if (types.get(i).getFirst().equals(ActorSteps.ID)) {
                hidden = i;
            }
        }
        // Actor Step is not in the type list, so there is nothing to hide.
        if (hidden < 0) {
            return;
        }
        // Effectively final copy so the callback below can capture it.
        int skipped = hidden;

        // Capture the original scroll callback
        Consumer<Integer> original = ((ScrollInputAccessor) scrollInput).trackwright$onScroll();

        // Removing from a copy leaves the list Create returns as it was.
        List<Component> options = new ArrayList<>(Schedule.getTypeOptions(types));
        options.remove(skipped);
        // The state is an index into the full list, read before the options are replaced.
        int state = scrollInput.getState();
        scrollInput.forOptions(options);

        // Map indices of the shortened list back to indices in the full type list
        scrollInput.calling(index -> {
            if (original != null) {
                // Shortened indices from the hidden slot on shift up by one; with Actor Step at 3,
                // index 3 becomes 4 and index 2 stays 2.
                original.accept(index >= skipped ? index + 1 : index);
            }
        });
        // Full indices past the hidden slot shift down by one; with Actor Step at 3, state 5
        // becomes 4.
        scrollInput.setState(state > skipped ? state - 1 : state);
    }
}
