/*
 * Mixin accessor exposing ClipContext's collisionContext field; code casts a ClipContext to this
 * interface to call getCollisionContext.
 */
package com.gitlab.lorvaren.powershot.mixin;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClipContext.class)
public interface ClipContextAccessor {
    @Accessor
    CollisionContext getCollisionContext();
}
