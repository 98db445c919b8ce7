// Stand-in for Minecraft's SoundSource: the volume slider a sound belongs to.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
