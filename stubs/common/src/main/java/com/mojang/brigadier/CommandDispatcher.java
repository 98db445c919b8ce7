// Stand-in for Brigadier's CommandDispatcher: a tree of literal nodes; a command's words name a path from the root.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /// Follows the input's words down the tree, as far as the source may, and runs the last node's command.
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : input.split(" ")) {
            node = node.getChild(word);
            if (node == null || !node.canUse(source))
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }

    public CommandNode<S> getRoot() {
        return root;
    }
}
