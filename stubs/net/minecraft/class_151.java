// Stand-in for Minecraft 1.17.1's InvalidIdentifierException (intermediary name), see README.
package net.minecraft;

public class class_151 extends RuntimeException {
	public class_151(String message) {
		super(message);
	}
}
