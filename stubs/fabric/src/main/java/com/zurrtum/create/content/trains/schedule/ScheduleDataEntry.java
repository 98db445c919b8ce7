// Stand-in for Create Fly's ScheduleDataEntry: a schedule step's id and data.
package com.zurrtum.create.content.trains.schedule;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public abstract class ScheduleDataEntry {
    protected CompoundTag data = new CompoundTag();

    public abstract Identifier getId();

    public int intData(String key) {
        return data.getIntOr(key, 0);
    }
}
