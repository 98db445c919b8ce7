// Stand-in for Minecraft's DeltaTracker: the timing of a frame.
package net.minecraft.client;

public interface DeltaTracker {
}
