/*
 * Holds the resource key naming the build dimension, build_dim:build, so other code can look that
 * level up by key.
 */
package com.drarolia.plot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class PlotDimensionKeys {
    public static final ResourceKey<Level> BUILD = ResourceKey.create(Registries.DIMENSION,
        ResourceLocation.fromNamespaceAndPath("build_dim", "build"));

    private PlotDimensionKeys() {
    }
}
