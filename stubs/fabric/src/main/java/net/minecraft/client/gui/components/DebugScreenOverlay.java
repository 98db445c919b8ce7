// Stand-in for Minecraft's DebugScreenOverlay: whether the debug screen is shown.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }
}
