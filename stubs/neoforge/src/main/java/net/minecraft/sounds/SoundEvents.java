// Stand-in for Minecraft's SoundEvents: the vanilla sounds Trackwright plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.item_frame.remove_item"));
}
