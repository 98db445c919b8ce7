package dev.brilavex.trackwright.client.mixin;

import com.zurrtum.create.AllSchedules;
import com.zurrtum.create.client.content.trains.schedule.IScheduleInput;
import com.zurrtum.create.client.content.trains.schedule.ScheduleScreen;
import com.zurrtum.create.client.foundation.gui.widget.SelectionScrollInput;
import com.zurrtum.create.content.trains.schedule.ScheduleDataEntry;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import dev.brilavex.trackwright.client.schedule.ActorStepsClient;
import dev.brilavex.trackwright.schedule.ActorSteps;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops the picker offering the Actor Step when the server has it switched off.
 */
@Mixin(ScheduleScreen.class)
public abstract class ScheduleScreenMixin {

    @Shadow
    private SelectionScrollInput scrollInput;

    /**
     * Runs after startEditing has built the picker, so the options and listener replaced here are
     * the ones the screen just set up.
     */
    @Inject(method = "startEditing", at = @At("TAIL"))
    private void trackwright$hideActorStep(
            IScheduleInput<?> field,
            ScheduleDataEntry input,
            Consumer<Boolean> onClose,
            boolean allowDeletion,
            CallbackInfo ci) {
        // Only instructions have a type picker to trim.
        if (!(input instanceof ScheduleInstruction instruction)) {
            return;
        }
        // Editing the step that is already there must keep offering it.
        if (instruction.getId().equals(ActorSteps.ID) || ActorStepsClient.offered()) {
            return;
        }

        var types = AllSchedules.INSTRUCTION_TYPES;
        int hidden = -1;
        // Keeps the last matching index; if the Actor Step is not registered, hidden stays -1.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getFirst().equals(ActorSteps.ID)) {
                hidden = i;
            }
        }
        if (hidden < 0) {
            return;
        }

        // Drop the hidden type from the options and shift indices past it back onto the full list.
        final int skipped = hidden;
        // The existing listener is kept so the shifted index can be forwarded to it.
        Consumer<Integer> original = ((ScrollInputAccessor) scrollInput).trackwright$onScroll();

        List<MutableComponent> options = new ArrayList<>(ScheduleScreen.getTypeOptions(types));
        options.remove(skipped);

        // Read before the options are swapped, so the state still counts positions in the full
        // type list.
        int state = scrollInput.getState();

        scrollInput.forOptions(options);
        // Maps a trimmed position back to the full list: with skipped = 2, trimmed 2 is forwarded
        // as 3, and trimmed 1 stays 1. When no listener was set, nothing is forwarded.
        scrollInput.calling(index -> {
            if (original != null) {
                original.accept(
                        index >= skipped ? index + 1 : index // back to the caller's list
                );
            }
        });
        // Only positions after the dropped entry move down: with skipped = 2, full index 3 shows
        // as trimmed 2.
        scrollInput.setState(state > skipped ? state - 1 : state);
    }
}
