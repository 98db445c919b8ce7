// Stand-in for Create's ScheduleDataEntry: an entry of a schedule with its data tag.
package com.simibubi.create.content.trains.schedule;

import net.minecraft.nbt.CompoundTag;

public abstract class ScheduleDataEntry implements IScheduleInput {
    protected CompoundTag data = new CompoundTag();

    protected int intData(String key) {
        return data.getInt(key);
    }
}
