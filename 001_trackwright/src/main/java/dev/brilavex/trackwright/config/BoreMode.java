package dev.brilavex.trackwright.config;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * Who may put down track that would pass through blocks. Each mode's {@link #id()} is its serialized value in the
 * config file.
 */
public enum BoreMode {
    /** Nobody. */
    OFF("off"),
    /** Any player. */
    SURVIVAL("survival"),
    /** Only creative players. */
    CREATIVE_ONLY("creative-only");

    private final String id;

    BoreMode(String id) {
        this.id = id;
    }

    /** The serialized value written to the config file. */
    public String id() {
        return id;
    }

    /**
     * Only CREATIVE_ONLY looks at the player; OFF and SURVIVAL give the same answer for everyone.
     */
    public boolean allows(Player player) {
        return switch (this) {
            case OFF -> false;
            case SURVIVAL -> true;
            case CREATIVE_ONLY -> player.isCreative();
        };
    }

    /** The mode with the given serialized value, or null when none has that value. */
    public static @Nullable BoreMode byId(@Nullable String id) {
        for (BoreMode mode : values()) {
            // Comparing from the constant's side means a null id matches no mode, so the method
            // returns null instead of throwing.
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Logging and string concatenation show the serialized value, not the constant name.
        return id;
    }
}
