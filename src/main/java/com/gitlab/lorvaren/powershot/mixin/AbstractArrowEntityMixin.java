/*
 * Attaches a power value to every AbstractArrowEntity and lets other code reach it through
 * IPowerable. Powershot.calculatePower sets the value when the arrow is shot. It is saved to and
 * loaded from the entity's NBT under one key. The arrow's first block ray trace in tick is routed
 * through Powershot.clip, which receives the arrow itself so it can use that power.
 */
package com.gitlab.lorvaren.powershot.mixin;

import com.gitlab.lorvaren.powershot.IPowerable;
import com.gitlab.lorvaren.powershot.Powershot;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.world.World;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrowEntity.class)
public abstract class AbstractArrowEntityMixin extends Entity implements IPowerable {

    /**
     * Namespaced key shared by writeData and readData, so both must keep using this same constant.
     */
    @Unique private static final String POWER_KEY = "powershot:power";

    /**
     * Stays 0.0f until shoot sets it on the side where field_72995_K is false, or until save data
     * is read.
     */
    @Unique private float power = 0.0f;

    public AbstractArrowEntityMixin(EntityType<?> type, World level) {
        super(type, level);
    }

    @Unique @Override
    public float powershot$getPower() { return this.power; }

    @Unique @Override
    public void powershot$setPower(float power) {
        this.power = power;
    }

    /**
     * Runs at HEAD, before the original shoot body, so the power comes from the speed argument
     * exactly as the caller passed it.
     */
    @Inject(method = "shoot(DDDFF)V", at = @At("HEAD"))
    private void setPower(double x, double y, double z, float speed, float inaccuracy, CallbackInfo info) {
        // When field_72995_K of field_70170_p is true, nothing is computed and the current power
        // is kept unchanged.
        if (!this.field_70170_p.field_72995_K) powershot$setPower(Powershot.calculatePower((AbstractArrowEntity)(Object)this, speed));
    }

    // Hands the arrow's in-flight block ray trace over to Powershot.
    @Redirect(method = "tick()V", at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/world/World;clip(Lnet/minecraft/util/math/RayTraceContext;)Lnet/minecraft/util/math/BlockRayTraceResult;",
        ordinal = 0
    ), slice = @Slice(
        from = @At(value = "FIELD", target = "Lnet/minecraft/entity/projectile/AbstractArrowEntity;inGroundTime:I", opcode = Opcodes.PUTFIELD, ordinal = 1),
        to = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/RayTraceResult;getLocation()Lnet/minecraft/util/math/vector/Vector3d;")
    ))
    private BlockRayTraceResult clip(World level, RayTraceContext context) {
        // The cast through Object lets this mixin pass itself as the AbstractArrowEntity it is
        // merged into, which a direct cast would not compile.
        return Powershot.clip(level, context, (AbstractArrowEntity)(Object)this);
    }

    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundNBT;)V", at = @At("HEAD"))
    private void writeData(CompoundNBT tag, CallbackInfo info) {
        // Stored through func_74776_a into the same tag and key that readData reads back.
        tag.func_74776_a(POWER_KEY, powershot$getPower());
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundNBT;)V", at = @At("HEAD"))
    private void readData(CompoundNBT tag, CallbackInfo info) {
        // Overwrites the current power with whatever func_74760_g returns for POWER_KEY.
        powershot$setPower(tag.func_74760_g(POWER_KEY));
    }
}
