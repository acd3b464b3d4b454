/*
 * Adds a float power value to the target projectile class and exposes it through the Powerable
 * accessors. On the server, setVelocity sets the power with Powershot.calculatePower.
 * Powershot.raycast then reads it in place of the first block raycast in tick. The value is
 * written to and read from the entity's custom NBT data under POWER_KEY, so it survives a save and
 * reload.
 */
package com.gitlab.lorvaren.powershot.mixin;

import com.gitlab.lorvaren.powershot.Powerable;
import com.gitlab.lorvaren.powershot.Powershot;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityMixin extends class_1297 implements Powerable {
	/**
	 * writeData and readData must use this same key, or saved power is lost on load.
	 */
	@Unique private static final String POWER_KEY = "powershot:power";

	/**
	 * Stays at zero until setVelocity or readData sets it.
	 */
	@Unique private float power = 0;

	public PersistentProjectileEntityMixin(class_1299<?> type, class_1937 world) {
		super(type, world);
	}

	@Override
	@Unique
	public float powershot$getPower() {
		return this.power;
	}

	@Override
	@Unique
	public void powershot$setPower(float power) {
		this.power = power;
	}

	/**
	 * At HEAD, power is taken from the speed argument before the original method runs.
	 */
	@Inject(method = "setVelocity", at = @At("HEAD"))
	private void setPower(double x, double y, double z, float speed, float inaccuracy, CallbackInfo info) {
		// Power is computed only on the server side; on the client the current value is kept.
		if (!this.field_6002.field_9236)
			this.powershot$setPower(Powershot.calculatePower((class_1665) (Object) this, speed));
	}

	// Replaces the first block raycast in tick so the projectile's power decides what it passes through
	@Redirect(
		method = "tick",
		at = @At(
			value = "INVOKE",
			ordinal = 0,
			target = "Lnet/minecraft/world/World;raycast(Lnet/minecraft/world/RaycastContext;)Lnet/minecraft/util/hit/BlockHitResult;"))
	private class_3965 raycast(class_1937 world, class_3959 context) {
		// The double cast gets past the compiler, which sees the mixin type; at runtime this is
		// the target instance.
		return Powershot.raycast(world, context, (class_1665) (Object) this);
	}

	@Inject(method = "writeCustomDataToNbt", at = @At("HEAD"))
	private void writeData(class_2487 tag, CallbackInfo info) {
		// Stored beside the entity's other custom data whenever the entity is saved.
		tag.method_10548(POWER_KEY, this.powershot$getPower());
	}

	@Inject(method = "readCustomDataFromNbt", at = @At("HEAD"))
	private void readData(class_2487 tag, CallbackInfo info) {
		this.powershot$setPower(tag.method_10583(POWER_KEY));
	}
}
