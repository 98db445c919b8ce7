/*
 * Holds one process-wide TrackwrightSettings, built from the JSON file on the first get and
 * replaced whenever reload runs. load reads every key through JsonConfigFile and puts the default
 * from TrackwrightSettings.DEFAULTS in place of each null read. It also logs a warning for
 * out-of-range numbers and unknown bore text, then builds the record from the result. A write-back
 * happens only when some key fell back to its default and the file reports itself writable;
 * warnings alone never cause one.
 */
package dev.brilavex.trackwright.config;

import com.google.gson.JsonObject;

import dev.brilavex.trackwright.Trackwright;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * The server's {@code trackwright-server.json}: server-owned settings such as {@link #STRAIGHT_THROUGH_BLOCKS},
 * {@link #MAX_CONNECTION_LENGTH}, and {@link #PROTECT_TRAIN_PASSENGERS}. Loaded on first use; missing keys are
 * filled in with their defaults and written back.
 *
 * <p>Unknown keys are preserved. Missing or wrong-typed values fall back to the defaults; out-of-range numbers warn
 * and are clamped, and an unknown bore mode warns and becomes {@link BoreMode#OFF}.
 */
public final class ServerConfig {
    public static final String FILE_NAME = "trackwright-server.json";
    /**
     * Each key name is both the JSON property load reads and writes and the label in reload's log
     * line and load's warnings, so renaming one changes the file format.
     */
    public static final String STRAIGHT_THROUGH_BLOCKS = "straightThroughBlocks";
    public static final String MAX_CONNECTION_LENGTH = "maxConnectionLength";
    public static final String PROTECT_TRAIN_PASSENGERS = "protectTrainPassengers";
    public static final String BORE_THROUGH_BLOCKS = "boreThroughBlocks";
    public static final String BORE_HEADROOM = "boreHeadroom";
    public static final String BORE_LAVA_CHECK = "boreLavaCheck";
    public static final String BORE_MAX_HARDNESS = "boreMaxHardness";
    public static final String REFUSE_BLOCKED_TRACK_ENDS = "refuseBlockedTrackEnds";
    public static final String PROTECT_TRACK_EQUIPMENT = "protectTrackEquipment";
    public static final String ROLLERS_SKIP_AIR_PAVING = "rollersSkipAirPaving";
    public static final String ROLLERS_CLEAR_POWDER_SNOW = "rollersClearPowderSnow";
    public static final String ROLLERS_IGNORE_FLUIDS = "rollersIgnoreFluids";
    public static final String CONTRAPTION_CONTROLS_SCHEDULE = "contraptionControlsSchedule";

    public static final String TRAIN_DRILLS_FULL_FACE = "trainDrillsFullFace";

    /**
     * Null until the first get or reload; volatile so a thread reading it outside the lock sees a
     * fully built settings object.
     */
    private static volatile TrackwrightSettings current;

    private ServerConfig() {
    }

    /**
     * Double-checked locking: the unlocked read serves every call after the first, and the second
     * read under the lock keeps two racing first callers from both loading the file. If load
     * throws, nothing is stored and the next call tries again.
     */
    public static TrackwrightSettings get() {
        TrackwrightSettings settings = current;
        if (settings == null) {
            synchronized (ServerConfig.class) {
                settings = current;
                if (settings == null) {
                    settings = load(path());
                    current = settings;
                }
            }
        }
        return settings;
    }

    /** Re-reads the file into the live settings and logs them. */
    public static TrackwrightSettings reload() {
        // The file is read before taking the lock, so a slow read never blocks get. If a first get
        // is loading under the lock at the same moment, its result is stored first and then
        // replaced by this one.
        TrackwrightSettings settings = load(path());
        synchronized (ServerConfig.class) {
            current = settings;
        }
        // Logs the values the built record reports; only reload logs them, the first get does not.
        Trackwright.LOGGER.info(
            "Trackwright server settings: {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}, {}={}",
            STRAIGHT_THROUGH_BLOCKS,
            settings.straightThroughBlocks(),
            MAX_CONNECTION_LENGTH,
            settings.maxConnectionLength(),
            PROTECT_TRAIN_PASSENGERS,
            settings.protectTrainPassengers(),
            BORE_THROUGH_BLOCKS,
            settings.boreThroughBlocks(),
            BORE_HEADROOM,
            settings.boreHeadroom(),
            BORE_LAVA_CHECK,
            settings.boreLavaCheck(),
            BORE_MAX_HARDNESS,
            settings.boreMaxHardness(),
            REFUSE_BLOCKED_TRACK_ENDS,
            settings.refuseBlockedTrackEnds(),
            PROTECT_TRACK_EQUIPMENT,
            settings.protectTrackEquipment(),
            ROLLERS_SKIP_AIR_PAVING,
            settings.rollersSkipAirPaving(),
            ROLLERS_CLEAR_POWDER_SNOW,
            settings.rollersClearPowderSnow(),
            ROLLERS_IGNORE_FLUIDS,
            settings.rollersIgnoreFluids(),
            CONTRAPTION_CONTROLS_SCHEDULE,
            settings.contraptionControlsSchedule(),
            TRAIN_DRILLS_FULL_FACE,
            settings.trainDrillsFullFace()
        );
        return settings;
    }

    /**
     * Resolved on every load, so get and reload both use the config directory FMLPaths holds at
     * that moment.
     */
    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static TrackwrightSettings load(Path path) {
        JsonConfigFile.Contents contents = JsonConfigFile.read(path);
        JsonObject json = contents.json();
        TrackwrightSettings defaults = TrackwrightSettings.DEFAULTS;

        // Cleared by any key that falls back to its default, and it alone decides the write-back,
        // so a file whose keys are all present but out of range is left untouched.
        boolean complete = true;
        // A null from these readers means the key is treated as absent, and the checks below swap
        // in the default.
        Boolean straight = JsonConfigFile.readBoolean(json, STRAIGHT_THROUGH_BLOCKS);
        Integer length = JsonConfigFile.readInt(json, MAX_CONNECTION_LENGTH);
        Boolean protect = JsonConfigFile.readBoolean(json, PROTECT_TRAIN_PASSENGERS);
        String boreText = JsonConfigFile.readString(json, BORE_THROUGH_BLOCKS);
        Integer headroom = JsonConfigFile.readInt(json, BORE_HEADROOM);
        Boolean lava = JsonConfigFile.readBoolean(json, BORE_LAVA_CHECK);
        Double hardness = JsonConfigFile.readDouble(json, BORE_MAX_HARDNESS);
        Boolean refuseEnds = JsonConfigFile.readBoolean(json, REFUSE_BLOCKED_TRACK_ENDS);
        Boolean equipment = JsonConfigFile.readBoolean(json, PROTECT_TRACK_EQUIPMENT);
        Boolean airPaving = JsonConfigFile.readBoolean(json, ROLLERS_SKIP_AIR_PAVING);
        Boolean powderSnow = JsonConfigFile.readBoolean(json, ROLLERS_CLEAR_POWDER_SNOW);
        Boolean fluids = JsonConfigFile.readBoolean(json, ROLLERS_IGNORE_FLUIDS);
        Boolean controls = JsonConfigFile.readBoolean(json, CONTRAPTION_CONTROLS_SCHEDULE);
        Boolean drillFace = JsonConfigFile.readBoolean(json, TRAIN_DRILLS_FULL_FACE);
        if (straight == null) {
            straight = defaults.straightThroughBlocks();
            complete = false;
        }
        if (length == null) {
            length = defaults.maxConnectionLength();
            complete = false;
        } else if (length != TrackwrightSettings.clampLength(length)) {
            Trackwright.LOGGER.warn(
                "{} {} is outside {}..{}, using {}",
                MAX_CONNECTION_LENGTH,
                length,
                TrackwrightSettings.MIN_CONNECTION_LENGTH,
                TrackwrightSettings.MAX_CONNECTION_LENGTH,
                TrackwrightSettings.clampLength(length)
            );
        }
        if (protect == null) {
            protect = defaults.protectTrainPassengers();
            complete = false;
        }
        BoreMode bore;
        if (boreText == null) {
            bore = defaults.boreThroughBlocks();
            complete = false;
        } else {
            bore = BoreMode.byId(boreText);
            // An unknown id becomes OFF rather than the default mode and leaves complete set, so
            // on its own it triggers no write-back.
            if (bore == null) {
                Trackwright.LOGGER.warn("{} \"{}\" is not one of off, survival, creative-only, using off", BORE_THROUGH_BLOCKS, boreText);
                bore = BoreMode.OFF;
            }
        }
        if (headroom == null) {
            headroom = defaults.boreHeadroom();
            complete = false;
        } else if (headroom != TrackwrightSettings.clampHeadroom(headroom)) {
            Trackwright.LOGGER.warn(
                "{} {} is outside 0..{}, using {}",
                BORE_HEADROOM,
                headroom,
                TrackwrightSettings.MAX_BORE_HEADROOM,
                TrackwrightSettings.clampHeadroom(headroom)
            );
        }
        if (lava == null) {
            lava = defaults.boreLavaCheck();
            complete = false;
        }
        if (hardness == null) {
            hardness = defaults.boreMaxHardness();
            complete = false;
        } else if (hardness < 0.0) {
            Trackwright.LOGGER.warn("{} {} is below 0, using 0 (no limit)", BORE_MAX_HARDNESS, hardness);
        }
        if (refuseEnds == null) {
            refuseEnds = defaults.refuseBlockedTrackEnds();
            complete = false;
        }
        if (equipment == null) {
            equipment = defaults.protectTrackEquipment();
            complete = false;
        }
        if (airPaving == null) {
            airPaving = defaults.rollersSkipAirPaving();
            complete = false;
        }
        if (powderSnow == null) {
            powderSnow = defaults.rollersClearPowderSnow();
            complete = false;
        }
        if (fluids == null) {
            fluids = defaults.rollersIgnoreFluids();
            complete = false;
        }
        if (controls == null) {
            controls = defaults.contraptionControlsSchedule();
            complete = false;
        }
        if (drillFace == null) {
            drillFace = defaults.trainDrillsFullFace();
            complete = false;
        }

        // Every boxed value is non-null here, since each was either read or replaced by its
        // default, so unboxing into the record cannot throw.
        TrackwrightSettings settings = new TrackwrightSettings(
            straight,
            length,
            protect,
            bore,
            headroom,
            lava,
            hardness,
            refuseEnds,
            equipment,
            airPaving,
            powderSnow,
            fluids,
            controls,
            drillFace
        );
        // Write back only when some key was missing or unreadable, which fills in the defaults for a fresh config
        if (contents.writable() && !complete) {
            // Carries only this class's keys; the parsed json is passed to write alongside it, and
            // combining the two is up to JsonConfigFile.
            JsonObject known = new JsonObject();
            known.addProperty(STRAIGHT_THROUGH_BLOCKS, settings.straightThroughBlocks());
            // Length, headroom and hardness are written as read rather than taken from the record,
            // so a value the warnings flagged stays in the file as written.
            known.addProperty(MAX_CONNECTION_LENGTH, length);
            known.addProperty(PROTECT_TRAIN_PASSENGERS, settings.protectTrainPassengers());
            // When present, the bore text is written back unchanged, even an unknown id, so a typo
            // is not replaced by off. Only a missing key gets the default mode's id.
            known.addProperty(BORE_THROUGH_BLOCKS, boreText != null ? boreText : settings.boreThroughBlocks().id());
            known.addProperty(BORE_HEADROOM, headroom);
            known.addProperty(BORE_LAVA_CHECK, settings.boreLavaCheck());
            known.addProperty(BORE_MAX_HARDNESS, hardness);
            known.addProperty(REFUSE_BLOCKED_TRACK_ENDS, settings.refuseBlockedTrackEnds());
            known.addProperty(PROTECT_TRACK_EQUIPMENT, settings.protectTrackEquipment());
            known.addProperty(ROLLERS_SKIP_AIR_PAVING, settings.rollersSkipAirPaving());
            known.addProperty(ROLLERS_CLEAR_POWDER_SNOW, settings.rollersClearPowderSnow());
            known.addProperty(ROLLERS_IGNORE_FLUIDS, settings.rollersIgnoreFluids());
            known.addProperty(CONTRAPTION_CONTROLS_SCHEDULE, settings.contraptionControlsSchedule());
            known.addProperty(TRAIN_DRILLS_FULL_FACE, settings.trainDrillsFullFace());
            JsonConfigFile.write(path, known, json);
        }
        return settings;
    }
}
