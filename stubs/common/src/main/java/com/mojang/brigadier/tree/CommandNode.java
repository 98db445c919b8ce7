// Stand-in for Brigadier's CommandNode: a literal with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> node) {
        // On a name clash this stub merges children only; Brigadier also takes the new node's
        // command when set.
        CommandNode<S> existing = children.get(node.name);
        if (existing == null)
            children.put(node.name, node);
        else
            node.children.values().forEach(existing::addChild);
    }
}
