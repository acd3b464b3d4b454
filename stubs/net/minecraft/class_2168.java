// Stand-in for Minecraft 1.17.1's ServerCommandSource (intermediary name), see README.
package net.minecraft;

import java.io.PrintStream;

public class class_2168 {
	private final PrintStream output;
	private final int level;

	public class_2168(PrintStream output, int level) {
		this.output = output;
		this.level = level;
	}

	public boolean method_9259(int level) {
		return this.level >= level;
	}

	/**
	 * broadcastToOps is ignored here; the game also informs operators.
	 */
	public void method_9226(class_2561 message, boolean broadcastToOps) {
		this.output.println(message.getString());
	}
}
