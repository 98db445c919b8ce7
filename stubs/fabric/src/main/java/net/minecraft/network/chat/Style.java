// Stand-in for Minecraft's Style: how a text is drawn, here only its colour.
package net.minecraft.network.chat;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable TextColor getColor) {
}
