// Stand-in for Minecraft's Gui (with NeoForge's status bar heights and HUD layers): the in-game overlay, drawn layer by
// layer in order.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class Gui {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    public int leftHeight = 39;
    public int rightHeight = 39;

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        layers.values().forEach(layer -> layer.render(graphics, delta));
    }
}
