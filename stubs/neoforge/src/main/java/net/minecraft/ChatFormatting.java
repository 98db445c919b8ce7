// Stand-in for Minecraft's ChatFormatting: the text colours Trackwright uses.
package net.minecraft;

public enum ChatFormatting {
    RED, GREEN, GOLD, GRAY, WHITE, DARK_AQUA, DARK_GRAY, AQUA, YELLOW
}
