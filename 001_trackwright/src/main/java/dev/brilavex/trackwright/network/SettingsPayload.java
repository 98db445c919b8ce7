/*
 * Carries the server's Trackwright settings to a client as a format version plus a compound tag of
 * named fields. The server side builds it with of(), which copies every TrackwrightSettings value
 * into the tag. The client side calls settings() to rebuild a TrackwrightSettings from that tag.
 * The stream codec writes the version as a varint and then the tag, and reads them back in that
 * order. Because the fields travel by name, a key missing from the tag falls back to the default
 * given in settings() rather than breaking the read.
 */
package dev.brilavex.trackwright.network;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.config.BoreMode;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: the server's Trackwright settings. */
public record SettingsPayload(int version, CompoundTag fields) implements CustomPacketPayload {

    /**
     * Sent as the leading varint and checked by sameVersion(), so raise it when the set or meaning
     * of keys changes.
     */
    public static final int VERSION = 1;
    public static final Type<SettingsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("trackwright", "settings"));
    public static final StreamCodec<ByteBuf, SettingsPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, SettingsPayload::version,
        ByteBufCodecs.COMPOUND_TAG, SettingsPayload::fields,
        SettingsPayload::new
    );

    /**
     * Stores each setting under a string key, with the bore mode written as its id string. Every
     * key here must match the one read back in settings(), or that value silently falls back to
     * its default.
     */
    public static SettingsPayload of(TrackwrightSettings settings) {
        CompoundTag fields = new CompoundTag();
        fields.putBoolean("straightThroughBlocks", settings.straightThroughBlocks());
        fields.putInt("maxConnectionLength", settings.maxConnectionLength());
        fields.putBoolean("protectTrainPassengers", settings.protectTrainPassengers());
        fields.putString("boreThroughBlocks", settings.boreThroughBlocks().id());
        fields.putInt("boreHeadroom", settings.boreHeadroom());
        fields.putBoolean("boreLavaCheck", settings.boreLavaCheck());
        fields.putDouble("boreMaxHardness", settings.boreMaxHardness());
        fields.putBoolean("refuseBlockedTrackEnds", settings.refuseBlockedTrackEnds());
        fields.putBoolean("protectTrackEquipment", settings.protectTrackEquipment());
        fields.putBoolean("rollersSkipAirPaving", settings.rollersSkipAirPaving());
        fields.putBoolean("rollersClearPowderSnow", settings.rollersClearPowderSnow());
        fields.putBoolean("rollersIgnoreFluids", settings.rollersIgnoreFluids());
        fields.putBoolean("contraptionControlsSchedule", settings.contraptionControlsSchedule());
        fields.putBoolean("trainDrillsFullFace", settings.trainDrillsFullFace());
        return new SettingsPayload(VERSION, fields);
    }

    /**
     * Rebuilds the settings in the record's constructor argument order, so that order must track
     * the TrackwrightSettings record. Each read passes its own default: a tag without
     * maxConnectionLength yields 16, and a tag without boreThroughBlocks yields the id of
     * BoreMode.OFF, which is then turned back into a mode by BoreMode.byId.
     */
    public TrackwrightSettings settings() {
        return new TrackwrightSettings(
            TagReads.booleanOr(fields, "straightThroughBlocks", false),
            TagReads.intOr(fields, "maxConnectionLength", 16),
            TagReads.booleanOr(fields, "protectTrainPassengers", false),
            BoreMode.byId(TagReads.stringOr(fields, "boreThroughBlocks", BoreMode.OFF.id())),
            TagReads.intOr(fields, "boreHeadroom", 0),
            TagReads.booleanOr(fields, "boreLavaCheck", false),
            TagReads.doubleOr(fields, "boreMaxHardness", 0.0),
            TagReads.booleanOr(fields, "refuseBlockedTrackEnds", false),
            TagReads.booleanOr(fields, "protectTrackEquipment", false),
            TagReads.booleanOr(fields, "rollersSkipAirPaving", false),
            TagReads.booleanOr(fields, "rollersClearPowderSnow", false),
            TagReads.booleanOr(fields, "rollersIgnoreFluids", false),
            TagReads.booleanOr(fields, "contraptionControlsSchedule", false),
            TagReads.booleanOr(fields, "trainDrillsFullFace", false)
        );
    }

    /** Whether this payload was written with the current format version. */
    public boolean sameVersion() {
        return this.version == VERSION;
    }

    @Override
    public Type<SettingsPayload> type() {
        return TYPE;
    }
}
