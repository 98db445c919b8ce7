// Stand-in for Create's ContraptionDisableActorPacket: tells clients an actor type of a contraption was turned off or on.
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import net.createmod.catnip.net.base.ClientboundPacketPayload;
import net.minecraft.world.item.ItemStack;

public record ContraptionDisableActorPacket(int entityId, ItemStack filter, boolean enable) implements ClientboundPacketPayload {
}
