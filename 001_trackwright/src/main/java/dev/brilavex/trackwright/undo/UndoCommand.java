/*
 * Registers the undo subcommand with the dispatcher. It checks for a player and then asks
 * UndoJournal before undoing.
 */
package dev.brilavex.trackwright.undo;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /trackwright undo}: the same undo as the key, for any player.
 */
public final class UndoCommand {

	private UndoCommand() {}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("trackwright")
			.then(Commands.literal("undo")
				.requires(source -> source.hasPermission(0))
				.executes(context -> {
					CommandSourceStack source = context.getSource();
					ServerPlayer player = source.getPlayer();
					// Sources without a player get a failure message and the result 0.
					if (player == null) {
						source.sendFailure(UndoMessages.text(UndoMessages.PLAYERS_ONLY));
						return 0;
					}
					// A refused request returns 0 with no message from here.
					if (!UndoJournal.acceptRequest(player)) {
						return 0;
					}
					// The result is 1 only when the undo reports done.
					return TrackUndo.undoAndTell(player).done() ? 1 : 0;
				})));
	}
}
