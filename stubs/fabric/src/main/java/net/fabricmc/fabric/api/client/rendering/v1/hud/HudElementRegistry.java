// Stand-in for Fabric's HudElementRegistry: the HUD parts in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        // Only the chat element is registered here, drawing nothing; Fabric's registry holds every
        // vanilla HUD element.
        ELEMENTS.put(VanillaHudElements.CHAT, (graphics, delta) -> { });
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        List<Map.Entry<Identifier, HudElement>> order = new ArrayList<>(ELEMENTS.entrySet());
        ELEMENTS.clear();
        for (var entry : order) {
            if (entry.getKey().equals(beforeThis))
                ELEMENTS.put(id, element);
            ELEMENTS.put(entry.getKey(), entry.getValue());
        }
    }

    public static Map<Identifier, HudElement> elements() {
        return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(ELEMENTS));
    }
}
