package dev.brilavex.trackwright.config;

/**
 * Every setting in the server's {@code trackwright-server.json}.
 *
 * <p>Out-of-range numbers are clamped rather than rejected — but not silently: {@link ServerConfig} warns about
 * length, headroom and negative hardness at load, and clamps to the nearest margin rather than the default.
 */
public record TrackwrightSettings(
    boolean straightThroughBlocks,
    int maxConnectionLength,
    boolean protectTrainPassengers,
    BoreMode boreThroughBlocks,
    int boreHeadroom,
    boolean boreLavaCheck,
    double boreMaxHardness,
    boolean refuseBlockedTrackEnds,
    boolean protectTrackEquipment,
    boolean rollersSkipAirPaving,
    boolean rollersClearPowderSnow,
    boolean rollersIgnoreFluids,
    boolean contraptionControlsSchedule,
    boolean trainDrillsFullFace
) {
    public static final int MIN_CONNECTION_LENGTH = 16;
    public static final int MAX_CONNECTION_LENGTH = 128;
    /** The most blocks of headroom a bore may have. */
    public static final int MAX_BORE_HEADROOM = 3;
    /** The values used for keys missing from the config file. */
    public static final TrackwrightSettings DEFAULTS = new TrackwrightSettings(
        true,
        128,
        true,
        BoreMode.SURVIVAL,
        1,
        true,
        0.0,
        true,
        true,
        true,
        false,
        false,
        true,
        true
    );

    /**
     * Every instance, DEFAULTS included, passes through here. Readers can rely on a length of
     * 16..128, headroom of 0..3, finite non-negative hardness and a non-null bore mode.
     */
    public TrackwrightSettings {
        maxConnectionLength = clampLength(maxConnectionLength);
        // A null mode becomes OFF, which allows nobody.
        boreThroughBlocks = boreThroughBlocks == null ? BoreMode.OFF : boreThroughBlocks;
        boreHeadroom = clampHeadroom(boreHeadroom);
        boreMaxHardness = clampHardness(boreMaxHardness);
    }

    public static int clampLength(int length) {
        // For example, 8 becomes 16, 500 becomes 128 and 64 stays 64.
        return Math.max(MIN_CONNECTION_LENGTH, Math.min(MAX_CONNECTION_LENGTH, length));
    }

    public static int clampHeadroom(int headroom) {
        // For example, -1 becomes 0 and 5 becomes 3.
        return Math.max(0, Math.min(MAX_BORE_HEADROOM, headroom));
    }

    /** Negative or non-finite values become 0 (no limit). */
    public static double clampHardness(double hardness) {
        return Double.isFinite(hardness) && hardness > 0.0 ? hardness : 0.0;
    }
}
