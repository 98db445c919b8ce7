package dev.brilavex.trackwright.client.schedule;

import com.zurrtum.create.client.AllScheduleRenders;

import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.schedule.ActorSteps;

/**
 * Client-side wiring for the Actor Step.
 */
public final class ActorStepsClient {

    private ActorStepsClient() {
    }

    /** Registers the editor render for the Actor Step. */
    public static void register() {
        // Keyed by ActorSteps.ID, the same id ScheduleScreenMixin looks up when trimming the
        // picker.
        AllScheduleRenders.ALL.put(ActorSteps.ID, new ActorStepRender());
    }

    /**
     * Whether the received remote settings offer the feature; false while none have been received.
     */
    public static boolean offered() {
        // Until settings arrive the picker hides the step, and ActorStepRender adds its server-off
        // line.
        TrackwrightSettings settings = RemoteSettings.get();
        return settings != null && settings.contraptionControlsSchedule();
    }
}
