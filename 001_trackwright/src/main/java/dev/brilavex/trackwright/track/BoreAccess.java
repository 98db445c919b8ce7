package dev.brilavex.trackwright.track;

/** How the off-hand tool relates to the mining a track placement needs to do. */
public enum BoreAccess {
	/**
	 * Only NO_TOOL adds the pickaxe hint to a named gap message.
	 */
	NONE,
	/** There is no suitable tool to mine with. */
	NO_TOOL,
	OFF,
	CREATIVE_ONLY,
	ALLOWED,
}
