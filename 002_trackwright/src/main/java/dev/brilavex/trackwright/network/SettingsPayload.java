/*
 * Carries the server's Trackwright settings to a client as a version number plus one compound tag.
 * of flattens a TrackwrightSettings into named keys. The stream codec writes the version as a
 * var-int followed by the tag. settings rebuilds the record on the receiving side, falling back to
 * a default for each absent key. Checking the version is a separate call through sameVersion;
 * settings itself never looks at it.
 */
package dev.brilavex.trackwright.network;

import dev.brilavex.trackwright.config.BoreMode;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The server's settings, sent to each client that also has this mod. Sent on join and whenever
 * the server pushes the settings to everyone again.
 */
public record SettingsPayload(int version, CompoundTag fields) implements CustomPacketPayload {

	/**
	 * Written into every payload built by of; sameVersion compares a received number against this.
	 */
	public static final int VERSION = 1;

	public static final Type<SettingsPayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("trackwright", "settings"));

	/**
	 * Wire order is the var-int version, then the compound tag; decoding reads them back in that
	 * order into the record constructor.
	 */
	public static final StreamCodec<ByteBuf, SettingsPayload> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.VAR_INT,
		SettingsPayload::version,
		ByteBufCodecs.COMPOUND_TAG,
		SettingsPayload::fields,
		SettingsPayload::new
	);

	/**
	 * The settings as sent over the wire, each on its own key; a key that is missing on the
	 * receiving side reads back as its default.
	 */
	public static SettingsPayload of(TrackwrightSettings settings) {
		// Each key string here must match the one read in settings: a key renamed on only one side
		// makes the receiver silently get the default, for example 16 for maxConnectionLength.
		CompoundTag fields = new CompoundTag();
		fields.putBoolean("straightThroughBlocks", settings.straightThroughBlocks());
		fields.putInt("maxConnectionLength", settings.maxConnectionLength());
		fields.putBoolean("protectTrainPassengers", settings.protectTrainPassengers());
		// The bore mode travels as its id string and is turned back into a mode by BoreMode.byId
		// on read.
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

	public TrackwrightSettings settings() {
		return new TrackwrightSettings(
			fields.getBooleanOr("straightThroughBlocks", false),
			fields.getIntOr("maxConnectionLength", 16),
			fields.getBooleanOr("protectTrainPassengers", false),
			BoreMode.byId(fields.getStringOr("boreThroughBlocks", BoreMode.OFF.id())),
			fields.getIntOr("boreHeadroom", 0),
			fields.getBooleanOr("boreLavaCheck", false),
			fields.getDoubleOr("boreMaxHardness", 0.0),
			fields.getBooleanOr("refuseBlockedTrackEnds", false),
			fields.getBooleanOr("protectTrackEquipment", false),
			fields.getBooleanOr("rollersSkipAirPaving", false),
			fields.getBooleanOr("rollersClearPowderSnow", false),
			fields.getBooleanOr("rollersIgnoreFluids", false),
			fields.getBooleanOr("contraptionControlsSchedule", false),
			fields.getBooleanOr("trainDrillsFullFace", false)
		);
	}

	/**
	 * True only for an exact match, so any other number, higher or lower, counts as a different
	 * version.
	 */
	public boolean sameVersion() {
		return version == VERSION;
	}

	@Override
	public Type<SettingsPayload> type() {
		return TYPE;
	}
}
