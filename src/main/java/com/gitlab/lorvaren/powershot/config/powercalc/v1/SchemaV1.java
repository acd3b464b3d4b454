/*
 * Reads a version-1 power calculation JSON object into a PowerCalculationConfig with a base power
 * and a map from enchantment registry ids to power multipliers. Each recognized key is read as a
 * float, and the four multiplier keys each map to one fixed enchantment. Unknown keys and
 * unreadable values are logged at debug level and skipped, so a partly bad file still yields a
 * config.
 */
package com.gitlab.lorvaren.powershot.config.powercalc.v1;

import com.gitlab.lorvaren.powershot.Powershot;
import com.gitlab.lorvaren.powershot.config.powercalc.PowerCalculationConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMaps;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

public final class SchemaV1 {
    private static final String BASE_POWER_KEY = "base_power";
    private static final String POWER_MULTIPLIER_KEY = "power_multiplier";
    private static final String PIERCING_MULTIPLIER_KEY = "piercing_multiplier";
    private static final String PUNCH_MULTIPLIER_KEY = "punch_multiplier";
    private static final String KNOCKBACK_MULTIPLIER_KEY = "knockback_multiplier";

    public static PowerCalculationConfig read(JsonObject json) {
        // Default that stays in effect when base_power is absent or fails to parse.
        float basePower = 1.0F;
        Object2FloatMap<ResourceLocation> enchantmentPowerMultipliers = new Object2FloatOpenHashMap<>();

        // Each property has its own try block, so one bad value only drops that property while the
        // others still apply.
        for (var entry : json.entrySet()) {
            try {
                switch (entry.getKey()) {
                    case BASE_POWER_KEY -> basePower = GsonHelper.m_13888_(entry.getValue(), BASE_POWER_KEY);
                    // The map key is the enchantment's registry id looked up at read time, not the
                    // JSON key name.
                    case POWER_MULTIPLIER_KEY -> enchantmentPowerMultipliers.put(ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44988_), GsonHelper.m_13888_(entry.getValue(), POWER_MULTIPLIER_KEY));
                    case PIERCING_MULTIPLIER_KEY -> enchantmentPowerMultipliers.put(ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44961_), GsonHelper.m_13888_(entry.getValue(), PIERCING_MULTIPLIER_KEY));
                    case PUNCH_MULTIPLIER_KEY -> enchantmentPowerMultipliers.put(ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44989_), GsonHelper.m_13888_(entry.getValue(), PUNCH_MULTIPLIER_KEY));
                    case KNOCKBACK_MULTIPLIER_KEY -> enchantmentPowerMultipliers.put(ForgeRegistries.ENCHANTMENTS.getKey(Enchantments.f_44980_), GsonHelper.m_13888_(entry.getValue(), KNOCKBACK_MULTIPLIER_KEY));
                    // Empty case only keeps schema_version out of the unrecognized-property log.
                    case "schema_version" -> { }
                    default -> Powershot.log.debug("Ignoring unrecognized power calculation config property: {}", entry.getKey());
                }
            }
            catch (JsonParseException e) {
                Powershot.log.debug("Failed to read power calculation config property: " + entry.getKey(), e);
            }
        }

        // With no multiplier keys read, the shared empty map is stored instead of the fresh, empty
        // hash map.
        return new PowerCalculationConfig(
            basePower,
            enchantmentPowerMultipliers.isEmpty() ? Object2FloatMaps.emptyMap() : enchantmentPowerMultipliers
        );
    }
}
