// Stand-in for Brigadier's CommandNode, see README.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name;
	private final Predicate<S> requirement;
	private final Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, Predicate<S> requirement, Command<S> command) {
		this.name = name;
		this.requirement = requirement;
		this.command = command;
	}

	/**
	 * A same-name child replaces the old one here; Brigadier merges them.
	 */
	public void addChild(CommandNode<S> node) {
		this.children.put(node.name, node);
	}

	public CommandNode<S> getChild(String name) {
		return this.children.get(name);
	}

	public Predicate<S> getRequirement() {
		return this.requirement;
	}

	public Command<S> getCommand() {
		return this.command;
	}
}
