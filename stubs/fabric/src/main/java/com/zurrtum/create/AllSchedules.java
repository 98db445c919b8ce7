// Stand-in for Create Fly's AllSchedules: the schedule step types, in picker order.
package com.zurrtum.create;

import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AllSchedules {
    public static final List<Pair<Identifier, Function<Identifier, ScheduleInstruction>>> INSTRUCTION_TYPES = new ArrayList<>();

    public static @Nullable ScheduleInstruction createScheduleInstruction(Identifier id) {
        for (Pair<Identifier, Function<Identifier, ScheduleInstruction>> type : INSTRUCTION_TYPES)
            if (type.getFirst().equals(id))
                return type.getSecond().apply(id);
        return null;
    }
}
