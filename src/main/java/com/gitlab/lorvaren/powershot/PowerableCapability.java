/*
 * Attaches a single float "power" value to game objects as a Forge capability and saves it as NBT.
 * Powerable holds the value, answers capability lookups with itself, and delegates its
 * serializeNBT and deserializeNBT to the storage of the injected capability, which is Serializer
 * when registered as the Javadoc shows. Serializer writes the value into a CompoundNBT and reads
 * it back. instance stays null until Forge injects it after registration, so lookups and
 * serialization depend on that order.
 */
package com.gitlab.lorvaren.powershot;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public final class PowerableCapability {
    public static final ResourceLocation KEY = new ResourceLocation("powershot", "powerable");

    /**
     * To get <code>Capability</code> will works correctly need to register:
     * <blockquote>
     * CapabilityManager.INSTANCE.register(PowerableCapability.IPowerable.class, new PowerableCapability.Serializer(), PowerableCapability.Powerable::new);
     * </blockquote>
     */
    @CapabilityInject(PowerableCapability.IPowerable.class)
    public static Capability<IPowerable> instance = null;

    public static interface IPowerable {
        float getPower();
        void setPower(float power);
    }

    /**
     * Each Powerable is both the data holder and its own capability provider, so the same object
     * that is attached is the one returned from lookups.
     */
    public static class Powerable implements IPowerable, ICapabilitySerializable<CompoundNBT> {
        /**
         * Starts at 0 until it is set or read back from NBT.
         */
        private float power = 0f;
        public float getPower() {
            return power;
        }
        public void setPower(float power) {
            this.power = power;
        }

        @Nonnull
        @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, Direction side) {
            // The check is by identity against the injected instance, so any other capability gets
            // an empty result. The side is ignored, so every direction sees the same value.
            return capability == instance ? LazyOptional.of(() -> this).cast() : LazyOptional.empty();
        }

		@Override
		public CompoundNBT serializeNBT() {
			// The cast relies on the registered storage returning a CompoundNBT, as
			// Serializer.writeNBT does. The side is passed as null.
			return (CompoundNBT) instance.getStorage().writeNBT(instance, this, null);
		}

		@Override
		public void deserializeNBT(CompoundNBT nbt) {
			instance.getStorage().readNBT(instance, this, null, nbt);
		}
    }

    public static class Serializer implements Capability.IStorage<IPowerable> {
    	private static final String POWER_KEY = "power";

    	@Override
    	public INBT writeNBT(Capability<IPowerable> capability, IPowerable instance, Direction side) {
    		CompoundNBT nbt = new CompoundNBT();
    		nbt.func_74776_a(POWER_KEY, instance.getPower());
    		return nbt;
    	}

    	@Override
    	public void readNBT(Capability<IPowerable> capability, IPowerable instance, Direction side, INBT base) {
    		// Input that is not a CompoundNBT, including null, is ignored and leaves the current
    		// power unchanged.
    		if (base instanceof CompoundNBT) {
        		CompoundNBT nbt = (CompoundNBT)base;
        		instance.setPower(nbt.func_74760_g(POWER_KEY));
    		}
    	}
    }
}
