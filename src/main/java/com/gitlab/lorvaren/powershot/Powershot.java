package com.gitlab.lorvaren.powershot;

import com.gitlab.lorvaren.powershot.config.BlockStateProperties;
import com.gitlab.lorvaren.powershot.config.Configuration;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Powershot implements ModInitializer {
    public static final Logger log = LogManager.getLogger("powershot");

    /**
     * The configuration in use; set by the first loadConfigs.
     */
    public static Configuration config;

    @Override
    public void onInitialize() {
        loadConfigs(false);
        CommandRegistrationCallback.EVENT.register(ReloadCommand::register);
    }

    /**
     * At start both files are read and the reload listener registered. A reload re-reads both
     * files and resolves the tag entries at once, without waiting for the next resource reload.
     */
    public static void loadConfigs(boolean reload) {
        if (reload) {
            config.readPowerCalculationConfig();
            config.readBreakableBlocksConfig();
            config.blockStateToProperties.reloadTags();
        } else {
            config = new Configuration(FabricLoader.getInstance().getConfigDir().resolve("powershot"));
            config.init();
        }
    }

    /**
     * speed × base power, plus level × multiplier for each configured enchantment of the item in
     * the shooter's main hand.
     */
    public static float calculatePower(class_1665 arrow, float speed) {
        float power = speed * config.basePower;
        if (arrow.method_24921() instanceof class_1309 shooter) {
            for (Object2FloatMap.Entry<class_2960> entry : config.enchantmentToMultiplier.object2FloatEntrySet()) {
                int level = class_1890.method_8225(class_2378.field_11160.method_10223(entry.getKey()), shooter.method_6047());
                power += level * entry.getFloatValue();
            }
        }
        return power;
    }

    /**
     * Breaks each configured block the ray hits while the arrow's power meets its requirement,
     * then returns the game's own raycast result.
     */
    public static class_3965 raycast(class_1937 world, class_3959 context, class_1665 arrow) {
        Powerable powerable = (Powerable) arrow;
        class_3965 hit = world.method_17742(context);
        while (hit.method_17783() == class_239.class_240.field_1332) {
            BlockStateProperties properties = config.blockStateToProperties.get(world.method_8320(hit.method_17777()));
            if (properties == null || powerable.powershot$getPower() < properties.powerRequirement) {
                break;
            }
            world.method_8651(hit.method_17777(), true, arrow);
            powerable.powershot$setPower(powerable.powershot$getPower() - properties.powerReduction);
            hit = world.method_17742(context);
        }
        return hit;
    }
}
