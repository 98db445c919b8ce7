package dev.brilavex.trackwright.client;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.client.guide.ActionBarHold;
import dev.brilavex.trackwright.client.guide.TrackGuide;
import dev.brilavex.trackwright.client.guide.TrackGuideHud;
import dev.brilavex.trackwright.client.guide.UndoKey;
import dev.brilavex.trackwright.client.guide.WidestTurnLock;
import dev.brilavex.trackwright.client.track.FarEnd;
import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.network.SettingsPayload;
import dev.brilavex.trackwright.network.TrackwrightNetwork;
import dev.brilavex.trackwright.track.Messages;
import dev.brilavex.trackwright.track.PassengerProtection;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The client-side entry point of Trackwright: loads the client settings and registers the
 * client-only listeners.
 */
@Mod(value = "trackwright", dist = Dist.CLIENT)
public final class TrackwrightClient {

	/**
	 * The key category Trackwright's key mappings are listed under.
	 */
	public static final String KEY_CATEGORY = "key.category.trackwright.trackwright";

	/**
	 * The identifier the track guide draws itself under.
	 */
	public static final ResourceLocation GUIDE_LAYER =
			ResourceLocation.fromNamespaceAndPath("trackwright", "track_guide");

	/**
	 * Settings are loaded before any listener is registered, so nothing reads ClientConfig.get()
	 * while it still holds the defaults.
	 */
	public TrackwrightClient(IEventBus modBus) {
		ClientConfig.load();
		// One receiver takes settings payloads from the server and the other takes undo key
		// messages.
		TrackwrightNetwork.receiveOnClient(TrackwrightClient::receiveSettings, UndoKey::receive);

		// Load the hooked classes on the main thread during client setup.
		modBus.addListener(FMLClientSetupEvent.class, event -> event.enqueueWork(TrackwrightClient::loadHookedClasses));
		modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
			event.register(WidestTurnLock.create());
			event.register(UndoKey.create());
		});
		// The guide is registered below the chat layer, so chat is drawn over it.
		modBus.addListener(RegisterGuiLayersEvent.class,
			event -> event.registerBelow(VanillaGuiLayers.CHAT, GUIDE_LAYER, TrackGuideHud::render));

		IEventBus game = NeoForge.EVENT_BUS;
		// Reset runs on both login and logout, so leftover state is cleared on whichever comes
		// first.
		game.addListener(ClientPlayerNetworkEvent.LoggingIn.class, event -> reset());
		game.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> reset());
		// Only Trackwright's own action bar messages start a hold.
		game.addListener(EventPriority.LOWEST, false, ClientChatReceivedEvent.System.class, event -> {
			// The listener runs at lowest priority and skips cancelled events, so a message that
			// another listener cancelled never starts a hold.
			if (event.isOverlay() && Messages.isOwnOverlay(event.getMessage()))
				ActionBarHold.start();
		});
		// Runs once per client tick after the tick has been processed, and always in this order:
		// far end, widest turn lock, undo key.
		game.addListener(ClientTickEvent.Post.class, event -> {
			Minecraft mc = Minecraft.getInstance();
			FarEnd.refresh(mc);
			WidestTurnLock.tick(mc);
			UndoKey.tick(mc);
		});
		// Lowest priority and no cancelled events, so this sees a right click only after every
		// other listener and never one that was already cancelled.
		game.addListener(EventPriority.LOWEST, false,
			PlayerInteractEvent.RightClickBlock.class, WidestTurnLock::beforeBlockUse);
		// Only the in-block overlay is hidden for a protected passenger; other overlay types still
		// render.
		game.addListener(RenderBlockScreenEffectEvent.class, event -> {
			if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.BLOCK
				&& PassengerProtection.isProtectedOnClient(event.getPlayer()))
				event.setCanceled(true);
		});
	}

	/**
	 * Force-load the client-side classes Trackwright hooks into.
	 */
	private static void loadHookedClasses() {
		Trackwright.loadHookedClasses(
			"com.simibubi.create.content.trains.schedule.ScheduleScreen",
			"com.simibubi.create.content.trains.track.TrackPlacement",
			"com.simibubi.create.content.trains.track.TrackPlacementOverlay",
			"com.simibubi.create.content.trains.track.TrackRenderer",
			"com.simibubi.create.content.trains.track.TrackVisual",
			"com.simibubi.create.foundation.gui.widget.ScrollInput",
			"com.simibubi.create.content.trains.graph.TrackGraph",
			"net.minecraft.client.multiplayer.ClientChunkCache",
			"net.minecraft.world.level.chunk.LevelChunk");
	}

	/**
	 * Clear the per-world client state. Runs on logging in and out so a new world never inherits
	 * the previous one's settings, key state, action bar hold, guide or far end.
	 */
	private static void reset() {
		RemoteSettings.clear();
		UndoKey.reset();
		ActionBarHold.reset();
		TrackGuide.reset();
		FarEnd.reset();
	}

	private static void receiveSettings(SettingsPayload payload) {
		// A version mismatch is only logged; the settings are still applied below.
		if (!payload.sameVersion())
			Trackwright.LOGGER.info("This server's Trackwright sends settings format {} and this client reads format {}; only the settings both know are used",
				payload.version(), SettingsPayload.VERSION);
		RemoteSettings.set(payload.settings());
		// Drop any plan checked before these settings arrived.
		TrackGuide.forgetPlan();
	}

}
