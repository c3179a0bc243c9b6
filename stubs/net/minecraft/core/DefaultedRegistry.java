// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry: a registry whose unknown ids give a default value.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
