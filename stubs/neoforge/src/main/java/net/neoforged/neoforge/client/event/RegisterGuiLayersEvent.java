// Stand-in for NeoForge's RegisterGuiLayersEvent: the HUD layers in drawing order.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterGuiLayersEvent extends Event {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        Map<ResourceLocation, LayeredDraw.Layer> ordered = new LinkedHashMap<>();
        layers.forEach((name, existing) -> {
            if (name.equals(other))
                ordered.put(id, layer);
            ordered.put(name, existing);
        });
        // When other is not registered, the layer is appended last; NeoForge's event throws
        // instead.
        ordered.putIfAbsent(id, layer);
        layers.clear();
        layers.putAll(ordered);
    }
}
