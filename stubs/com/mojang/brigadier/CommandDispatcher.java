// Stand-in for Brigadier's CommandDispatcher, see README. Commands are literals separated by spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", source -> true, null);

	public CommandNode<S> getRoot() {
		return this.root;
	}

	/**
	 * A word that no child the source may use matches is unknown; a last node with no command is
	 * incomplete.
	 */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandNode<S> node = this.root;
		for (String word : input.trim().split(" +")) {
			node = node.getChild(word);
			if (node == null || !node.getRequirement().test(source)) {
				throw new CommandSyntaxException("Unknown command: " + input);
			}
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source));
	}
}
