/*
 * Sets up the client side at startup and connects its parts to Fabric and Minecraft events. It
 * first gives Trackwright.loadHookedClasses a list of class names and loads the client config
 * file. It then registers the keys, the network receivers, the per-connection resets, the chat
 * hook, the block-entity and tick listeners, and the HUD element. Settings that come from the
 * server flow through receiveSettings into RemoteSettings.
 */
package dev.brilavex.trackwright.client;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.client.guide.ActionBarHold;
import dev.brilavex.trackwright.client.guide.TrackGuide;
import dev.brilavex.trackwright.client.guide.TrackGuideHud;
import dev.brilavex.trackwright.client.guide.UndoKey;
import dev.brilavex.trackwright.client.guide.WidestTurnLock;
import dev.brilavex.trackwright.client.schedule.ActorStepsClient;
import dev.brilavex.trackwright.client.track.FarEnd;
import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.network.SettingsPayload;
import dev.brilavex.trackwright.network.UndoStatePayload;
import dev.brilavex.trackwright.track.Messages;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class TrackwrightClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Trackwright.loadHookedClasses(
            "com.zurrtum.create.client.content.trains.schedule.ScheduleScreen",
            "com.zurrtum.create.client.content.trains.track.TrackPlacementClient",
            "com.zurrtum.create.client.content.trains.track.TrackPlacementOverlay",
            "com.zurrtum.create.client.content.trains.track.TrackRenderer",
            "com.zurrtum.create.client.content.trains.track.TrackVisual",
            "com.zurrtum.create.client.foundation.gui.widget.ScrollInput",
            "com.zurrtum.create.content.trains.graph.TrackGraph",
            "net.minecraft.client.renderer.ScreenEffectRenderer"
        );
        // Until this runs, ClientConfig.get returns ClientSettings.DEFAULTS. After it, get returns
        // the values read from trackwright-client.json.
        ClientConfig.load();
        ActorStepsClient.register();

        // One category under the trackwright namespace is shared by both key registrations below,
        // so their bindings are grouped together.
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("trackwright", "trackwright"));
        WidestTurnLock.register(category);
        UndoKey.register(category);

        // These receivers are global, so they stay registered across connections. The
        // per-connection state they fill is cleared by the INIT and DISCONNECT handlers below.
        ClientPlayNetworking.registerGlobalReceiver(SettingsPayload.TYPE, (payload, context) -> receiveSettings(payload));
        ClientPlayNetworking.registerGlobalReceiver(UndoStatePayload.TYPE, (payload, context) -> UndoKey.receive(payload));

        // INIT and DISCONNECT run the same five resets. Server settings, undo state, the
        // action-bar hold, the guide and far-end data therefore start empty for each connection
        // and do not outlive it.
        ClientPlayConnectionEvents.INIT.register((handler, client) -> {
            RemoteSettings.clear();
            UndoKey.reset();
            ActionBarHold.reset();
            TrackGuide.reset();
            FarEnd.reset();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            RemoteSettings.clear();
            UndoKey.reset();
            ActionBarHold.reset();
            TrackGuide.reset();
            FarEnd.reset();
        });
        // The three-second hold starts only for overlay (action bar) messages that
        // Messages.isOwnOverlay accepts. Ordinary chat and other action bar text leave it alone.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (overlay && Messages.isOwnOverlay(message)) {
                ActionBarHold.start();
            }
        });

        // Load and unload both go through FarEnd.endChanged, so a block entity appearing or
        // disappearing is reported the same way.
        ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, level) -> FarEnd.endChanged(blockEntity));
        ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register((blockEntity, level) -> FarEnd.endChanged(blockEntity));
        ClientTickEvents.END_CLIENT_TICK.register(FarEnd::refresh);
        // Fabric runs listeners on the same event in the order they were registered, so each
        // end-of-tick pass runs FarEnd.refresh, then WidestTurnLock.tick, then UndoKey.tick.
        ClientTickEvents.END_CLIENT_TICK.register(WidestTurnLock::tick);
        UseBlockCallback.EVENT.register(WidestTurnLock::beforeBlockUse);
        ClientTickEvents.END_CLIENT_TICK.register(UndoKey::tick);

        // Attached before the vanilla chat element, so the track guide is drawn first and chat is
        // drawn over it.
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.CHAT,
            Identifier.fromNamespaceAndPath("trackwright", "track_guide"),
            TrackGuideHud::extract
        );
    }

    /**
     * A version mismatch is only logged; the payload's settings are applied either way. The
     * guide's plan is dropped after RemoteSettings changes, so no plan made under the old settings
     * is kept.
     */
    private static void receiveSettings(SettingsPayload payload) {
        if (!payload.sameVersion()) {
            Trackwright.LOGGER.info(
                "This server's Trackwright sends settings format {} and this client reads format {}; only the settings both know are used",
                payload.version(), SettingsPayload.VERSION
            );
        }
        RemoteSettings.set(payload.settings());
        TrackGuide.forgetPlan();
    }
}
