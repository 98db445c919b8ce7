// Stand-in for Minecraft's ClientboundForgetLevelChunkPacket: the client is to drop a chunk the server no longer sends it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;

public record ClientboundForgetLevelChunkPacket(ChunkPos pos) implements Packet<Object> {
}
