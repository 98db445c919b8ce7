// Stand-in for catnip's ClientboundPacketPayload: a Create packet for clients.
package net.createmod.catnip.net.base;

import net.minecraft.network.protocol.Packet;

public interface ClientboundPacketPayload extends Packet<Object> {
}
