// Stand-in for Minecraft's net.minecraft.core.Registry: a two-way map between ids and values.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of value (null when unregistered, the default id in a DefaultedRegistry). */
    ResourceLocation getKey(T value);

    /** The value under id (null when absent, the default value in a DefaultedRegistry). */
    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    HolderLookup.RegistryLookup<T> asLookup();

    /** Stand-in: only DefaultedMappedRegistry (the stand-in's registry class) accepts registrations. */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return ((DefaultedMappedRegistry<V>) registry).register(id, value);
    }
}
