/*
 * Drives the started mod through console lines: run sends one line to the server consumer and
 * returns only what that line printed, and reloadWith overwrites both config files before issuing
 * the reload command. All tests share one game directory and one server, so tests that depend on
 * the config call reloadWith first rather than relying on what an earlier test left. Tests without
 * an Order annotation run after the two ordered ones, so only those two see the defaults written
 * at start. Two tests call ReloadCommand.register or Powershot.calculatePower directly instead.
 */
package com.gitlab.lorvaren.powershot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gitlab.lorvaren.powershot.config.Configuration;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2168;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod started once through the stand-in launcher, driven by console lines. The first two
 * tests see the game as it started.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PowershotTest {
    /**
     * Base power 1 and a multiplier of 1 for minecraft:power, so a shot without enchantments has
     * power equal to its speed.
     */
    private static final String POWER = "{\"schema_version\": 2, \"base_power\": 1, \"enchantment_multipliers\": {\"minecraft:power\": 1}}";
    private static final String BLOCKS = "[{\"blocks\": \"minecraft:block_10033\", \"power_req\": 3.15, \"power_red\": 3.15}, "
            + "{\"blocks\": \"minecraft:block_10384\", \"power_req\": 5, \"power_red\": 5}]";

    @TempDir
    static Path gameDir;
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static Consumer<String> server;

    @BeforeAll
    static void start() throws Exception {
        server = Launcher.start(gameDir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    private static String run(String line) {
        // Cleared first so the returned text holds only this line's output.
        output.reset();
        server.accept(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private static String reloadWith(String power, String blocks) throws IOException {
        Files.writeString(gameDir.resolve("config/powershot/power_calculation.json"), power);
        Files.writeString(gameDir.resolve("config/powershot/breakable_blocks.json"), blocks);
        return run("powershot reload");
    }

    @Test
    @Order(1)
    void startWritesBothConfigFiles() throws IOException {
        Path dir = gameDir.resolve("config/powershot");
        assertEquals(2, JsonParser.parseString(Files.readString(dir.resolve("power_calculation.json")))
                .getAsJsonObject().get("schema_version").getAsInt());
        assertTrue(Files.readString(dir.resolve("breakable_blocks.json")).contains("\"minecraft:tag_15470\""));
    }

    @Test
    @Order(2)
    void tagEntriesApplyAfterTheResourceReload() {
        // block_10340 is only in tag_15470, which the defaults give power_req 2.0.
        assertTrue(run("shoot 2 minecraft:block_10340").contains("Broke minecraft:block_10340 at x = 1"));
        assertTrue(run("shoot 1.9 minecraft:block_10340").contains("Stopped at minecraft:block_10340"));
    }

    @Test
    void reloadCommandRereadsTheFiles() throws IOException {
        reloadWith(POWER, BLOCKS);
        assertTrue(run("shoot 2").contains("Power at the shot: 2.0"));
        // The reply is the whole output of the reload; with base power 2, a shot at speed 2 gives
        // 2 × 2 = 4.0.
        assertEquals("Powershot configs reloaded\n", reloadWith(POWER.replace("\"base_power\": 1", "\"base_power\": 2"), BLOCKS));
        assertTrue(run("shoot 2").contains("Power at the shot: 4.0"));
        // Without the reload literal the command is incomplete, and brigadier reports that instead
        // of reloading.
        assertEquals("Incomplete command: powershot\n", run("powershot"));
    }

    @Test
    void reloadCommandNeedsOpLevelFour() {
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        ReloadCommand.register(dispatcher, true);
        // A source at level 3 makes execute throw CommandSyntaxException, so the reload does not
        // run.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("powershot reload", new class_2168(System.out, 3)));
    }

    @Test
    void shotPowerComesFromSpeedBasePowerAndTheShootersEnchantments() throws IOException {
        reloadWith(POWER.replace("\"minecraft:power\": 1", "\"minecraft:power\": 1.5, \"minecraft:punch\": 2"), BLOCKS);
        // 2 × 1 + 2 × 1.5 for power + 1 × 2 for punch = 7.0; piercing has no configured multiplier
        // and adds nothing.
        assertTrue(run("shoot 2 with minecraft:power=2 minecraft:piercing=4 minecraft:punch=1").contains("Power at the shot: 7.0"));
    }

    @Test
    void noShooterMeansNoEnchantmentSum(@TempDir Path dir) {
        // The 2.0 expected with no owner is speed 2 × base power 1 from a Configuration whose
        // files were never read.
        Powershot.config = new Configuration(dir);
        class_1937 world = new class_1937(false);
        class_1667 arrow = new class_1667(world);
        assertEquals(2.0f, Powershot.calculatePower(arrow, 2.0f));
        class_1799 stack = new class_1799();
        stack.method_7978(class_1893.field_9103, 3);
        arrow.method_7432(new class_1309(new class_1299<class_1309>(), world, stack));
        // With an owner built around the level 3 stack, the expected 5.0 is 2 plus 3 × 1 from the
        // multiplier map.
        assertEquals(5.0f, Powershot.calculatePower(arrow, 2.0f));
    }

    @Test
    void arrowBreaksBlocksWhilePowerMeetsTheirRequirement() throws IOException {
        reloadWith(POWER, BLOCKS);
        // At 3.15 the first requirement is just met, so the block breaks and 3.15 − 3.15 leaves
        // 0.0, below the 5 the next block needs.
        String shot = run("shoot 3.15 minecraft:block_10033 minecraft:block_10384 minecraft:block_10033");
        assertTrue(shot.contains("Broke minecraft:block_10033 at x = 1\nStopped at minecraft:block_10384 at x = 2\nPower left: 0.0\n"), shot);
        // From 9, breaking block_10033 leaves 5.85, the air at x = 2 is not a block hit,
        // block_10384 still meets 5 and leaves 0.85, and block_10340 has no entry after this
        // reload, so the shot stops there.
        assertTrue(run("shoot 9 minecraft:block_10033 minecraft:air minecraft:block_10384 minecraft:block_10340")
                .contains("Broke minecraft:block_10384 at x = 3\nStopped at minecraft:block_10340 at x = 4\n"));
        // 9 − 5 = 4.0 remains once the only block is broken and the ray hits nothing more.
        assertTrue(run("shoot 9 minecraft:air minecraft:block_10384").contains("Flew past the row\nPower left: 4.0"));
    }

    @Test
    void powerIsSavedAndReadBackThroughNbt() throws IOException {
        reloadWith(POWER, BLOCKS);
        // 7 − 5 leaves 2.0, which is written under the powershot:power key and read back
        // unchanged.
        assertTrue(run("shoot 7 minecraft:block_10384").contains("NBT: {\"powershot:power\":2.0f}\nPower read back: 2.0"));
    }
}
