// Stand-in for Fabric Loader's launcher, see README: it reads fabric.mod.json, applies the mod's
// mixins with Mixin, calls the main entrypoints, then starts the stand-in server and its console.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
	/**
	 * Reads console lines from standard input until it ends. The game directory is the first
	 * argument, or the working directory.
	 */
	public static void main(String[] args) throws Exception {
		Consumer<String> server = start(Path.of(args.length > 0 ? args[0] : "."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.accept(line);
		}
	}

	/**
	 * Starts the mod and the server once per JVM; the server takes console lines and prints to out.
	 */
	@SuppressWarnings("unchecked")
	public static Consumer<String> start(Path gameDir, PrintStream out) throws Exception {
		System.setProperty("org.apache.logging.log4j.level", "WARN");
		new FabricLoader(gameDir);
		JsonObject mod;
		try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		MixinBootstrap.init();
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		ClassLoader loader = new TransformingClassLoader(((LauncherMixinService) MixinService.getService()).transformerFactory().createTransformer());
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
			((ModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
		}
		return (Consumer<String>) loader.loadClass("net.minecraft.server.MinecraftServer").getConstructor(PrintStream.class).newInstance(out);
	}

	/**
	 * Defines the game's, the stand-ins' and the mod's classes itself, child-first, passing their
	 * bytes through Mixin. The launcher, the loader API and the libraries come from the parent.
	 */
	private static final class TransformingClassLoader extends ClassLoader {
		private static final List<String> packages = List.of("net.minecraft.", "net.fabricmc.fabric.", "com.mojang.", "com.gitlab.");
		private final IMixinTransformer transformer;

		TransformingClassLoader(IMixinTransformer transformer) {
			super(Launcher.class.getClassLoader());
			this.transformer = transformer;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (this.getClassLoadingLock(name)) {
				Class<?> loaded = this.findLoadedClass(name);
				if (loaded == null && packages.stream().anyMatch(name::startsWith)) {
					try (InputStream in = this.getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in != null) {
							byte[] bytes = this.transformer.transformClassBytes(name, name, in.readAllBytes());
							loaded = this.defineClass(name, bytes, 0, bytes.length);
						}
					}
					catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return loaded != null ? loaded : super.loadClass(name, resolve);
			}
		}
	}
}
