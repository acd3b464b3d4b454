// Stand-in for the Minecraft 1.17.1 dedicated server, see README. It registers the commands,
// runs the resource reload and takes console lines: a server command, "reload", or
// "shoot SPEED BLOCK... [with ENCHANTMENT=LEVEL...]".
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3481;
import net.minecraft.class_4013;
import net.minecraft.class_5414;

public class MinecraftServer implements Consumer<String> {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final PrintStream out;

	public MinecraftServer(PrintStream out) {
		this.out = out;
		CommandRegistrationCallback.EVENT.invoker().register(this.dispatcher, true);
		this.reload();
	}

	/**
	 * The stand-in's data pack: tag_15470 holds block_10340, tag_26983 holds block_10445.
	 */
	private void reload() {
		// Unlike Minecraft, where a reload reads tags and other data from data packs, this sets a
		// fixed tag group and hands the reloaders an empty resource manager.
		class_3481.setTagGroup(new class_5414<>(Map.of(
				class_3481.field_15470.method_26791(), () -> List.of(class_2246.field_10340),
				class_3481.field_26983.method_26791(), () -> List.of(class_2246.field_10445))));
		class_3300 manager = new class_3300() {};
		// Only listeners that are synchronous reloaders run here, while Fabric's reload runs every
		// registered listener.
		for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14190).getListeners()) {
			if (listener instanceof class_4013 reloader) {
				reloader.method_14491(manager);
			}
		}
	}

	@Override
	public void accept(String line) {
		line = line.trim();
		try {
			// The word reload is caught here, before the dispatcher, so it never runs as a server
			// command the way it does in Minecraft.
			if (line.equals("reload")) {
				this.reload();
				this.out.println("Resources reloaded");
			}
			else if (line.startsWith("shoot ")) {
				this.shoot(line.substring(6).trim().split(" +"));
			}
			else if (!line.isEmpty()) {
				this.dispatcher.execute(line, new class_2168(this.out, 4));
			}
		}
		catch (CommandSyntaxException | RuntimeException e) {
			this.out.println(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	/**
	 * The blocks stand at x = 1, 2, ...; the arrow starts at x = 0.5 and flies along +x.
	 */
	private void shoot(String[] words) {
		int with = Arrays.asList(words).indexOf("with");
		int rowEnd = with < 0 ? words.length : with;
		class_1799 stack = new class_1799();
		for (int i = rowEnd + 1; i < words.length; i++) {
			String[] enchantment = words[i].split("=");
			stack.method_7978(class_2378.field_11160.method_17966(new class_2960(enchantment[0])).orElseThrow(
					() -> new IllegalArgumentException("Unknown enchantment " + enchantment[0])), Integer.parseInt(enchantment[1]));
		}
		class_1937 world = new class_1937(false);
		class_2680[] row = new class_2680[rowEnd];
		for (int x = 1; x < rowEnd; x++) {
			row[x] = parseState(words[x]);
			world.method_8501(new class_2338(x, 0, 0), row[x]);
		}
		class_1667 arrow = new class_1667(world);
		arrow.method_7432(new class_1309(new class_1299<class_1309>(), world, stack));
		arrow.method_7485(1, 0, 0, Float.parseFloat(words[0]), 0);
		this.out.println("Power at the shot: " + power(arrow));
		for (int tick = 0; tick < 100 && !arrow.field_7588 && arrow.pos.field_1352 < rowEnd; tick++) {
			arrow.method_5773();
		}
		for (int x = 1; x < rowEnd; x++) {
			if (row[x].method_26204() != class_2246.field_10124 && world.method_8320(new class_2338(x, 0, 0)).method_26204() == class_2246.field_10124) {
				this.out.println("Broke " + words[x] + " at x = " + x);
			}
		}
		if (arrow.field_7588) {
			class_2338 pos = new class_2338(arrow.pos);
			this.out.println("Stopped at " + class_2378.field_11146.method_10221(world.method_8320(pos).method_26204()) + " at x = " + pos.x());
		}
		else {
			this.out.println(arrow.pos.field_1352 >= rowEnd ? "Flew past the row" : "Still in flight at x = " + arrow.pos.field_1352);
		}
		class_2487 nbt = new class_2487();
		arrow.method_5652(nbt);
		this.out.println("Power left: " + nbt.method_10583("powershot:power"));
		this.out.println("NBT: " + nbt);
		class_1667 loaded = new class_1667(world);
		loaded.method_5749(nbt);
		this.out.println("Power read back: " + power(loaded));
	}

	/**
	 * An arrow's power as its saved data holds it.
	 */
	private static float power(class_1665 arrow) {
		class_2487 nbt = new class_2487();
		arrow.method_5652(nbt);
		return nbt.method_10583("powershot:power");
	}

	/**
	 * "id" or "id[prop=value,...]".
	 */
	private static class_2680 parseState(String word) {
		int bracket = word.indexOf('[');
		class_2248 block = class_2378.field_11146.method_17966(new class_2960(bracket < 0 ? word : word.substring(0, bracket)))
				.orElseThrow(() -> new IllegalArgumentException("Unknown block " + word));
		class_2680 state = block.method_9564();
		if (bracket >= 0) {
			for (String pair : word.substring(bracket + 1, word.length() - 1).split(",")) {
				String[] nameAndValue = pair.split("=");
				state = with(state, block.method_9595().method_11663(nameAndValue[0]), nameAndValue[1]);
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
		return state.method_11657(property, property.method_11900(value).orElseThrow(
				() -> new IllegalArgumentException("Unknown value " + value)));
	}
}
