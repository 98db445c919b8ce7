/*
 * Registers /trackwright undo with no requirement, so any source may run it. A source with no
 * player gets the players-only failure and result 0.
 */
package dev.brilavex.trackwright.undo;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /trackwright undo}: the undo key's request as a command, open to every player.
 */
public final class UndoCommand {
	private UndoCommand() {}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("trackwright").then(Commands.literal("undo").executes(context -> {
			ServerPlayer player = context.getSource().getPlayer();
			if (player == null) {
				context.getSource().sendFailure(UndoMessages.text(UndoMessages.PLAYERS_ONLY));
				return 0;
			}
			// && short-circuits, so the undo runs only after acceptRequest returns true. The
			// command gives 1 only when both steps succeed, and 0 otherwise.
			return UndoJournal.acceptRequest(player) && TrackUndo.undoAndTell(player).done() ? 1 : 0;
		})));
	}
}
