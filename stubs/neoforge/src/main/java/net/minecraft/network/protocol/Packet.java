// Stand-in for Minecraft's Packet: something a connection carries.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
