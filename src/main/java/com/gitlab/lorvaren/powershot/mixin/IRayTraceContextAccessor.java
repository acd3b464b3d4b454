/*
 * Exposes the ISelectionContext held by a RayTraceContext through a getter that Mixin generates,
 * so code outside that class can read it.
 */
package com.gitlab.lorvaren.powershot.mixin;

import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.shapes.ISelectionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RayTraceContext.class)
public interface IRayTraceContextAccessor {

    @Accessor
    ISelectionContext getCollisionContext();
}
