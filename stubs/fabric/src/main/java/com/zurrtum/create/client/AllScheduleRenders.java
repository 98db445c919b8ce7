// Stand-in for Create Fly's AllScheduleRenders: how the schedule screen shows each step type.
package com.zurrtum.create.client;

import com.zurrtum.create.client.content.trains.schedule.IScheduleInput;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class AllScheduleRenders {
    public static final Map<Identifier, IScheduleInput<?>> ALL = new HashMap<>();
}
