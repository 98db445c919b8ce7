// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = new SoundEvent(Identifier.withDefaultNamespace("entity.item_frame.remove_item"));
}
