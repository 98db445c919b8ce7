package dev.brilavex.trackwright.client.config;

/**
 * Trackwright's client-side settings.
 *
 * @param alwaysShowPlacementSquares show the placement squares at all times
 * @param previewRange how far, in blocks, an aim past interaction reach may
 *     resolve to show a preview, in 0..{@link #MAX_PREVIEW_RANGE}
 *     (0 turns far previews off)
 * @param plantsCountAsGround aiming at a replaceable plant targets the ground
 *     beneath it
 * @param showHeightHints whether height hints are shown
 */
public record ClientSettings(
		boolean alwaysShowPlacementSquares,
		int previewRange,
		boolean plantsCountAsGround,
		boolean showHeightHints
) {
	public static final int MAX_PREVIEW_RANGE = 128;

	public static final ClientSettings DEFAULTS = new ClientSettings(false, 0, true, true);

	public ClientSettings {
		previewRange = clampRange(previewRange);
	}

	public static int clampRange(int previewRange) {
		return Math.max(0, Math.min(MAX_PREVIEW_RANGE, previewRange));
	}
}
