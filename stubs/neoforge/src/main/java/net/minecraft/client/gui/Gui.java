// Stand-in for Minecraft's Gui (with NeoForge's status bar heights): the in-game overlay.
package net.minecraft.client.gui;

public class Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;
}
