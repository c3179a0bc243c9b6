// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry: a map-backed registry where unknown ids and
// values map to the default entry.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private Runnable bootstrap;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        this.defaultKey = ResourceLocation.parse(defaultKey);
        this.key = key;
    }

    /** Stand-in: an action run once before the first query (e.g. loading the classes that register the values). */
    public void onFirstQuery(Runnable bootstrap) {
        this.bootstrap = bootstrap;
    }

    private void bootstrap() {
        Runnable b = bootstrap;
        // The field is cleared before the action runs, so queries made by the bootstrap action
        // itself don't start it again.
        bootstrap = null;
        if (b != null) b.run();
    }

    <V extends T> V register(ResourceLocation id, V value) {
        // There is no frozen check: vanilla refuses registration once the registry is frozen,
        // while this stub accepts it at any time.
        if (byId.containsKey(id) || byValue.containsKey(value))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public ResourceLocation getDefaultKey() { return defaultKey; }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public boolean containsKey(ResourceLocation id) { bootstrap(); return byId.containsKey(id); }
    @Override public Set<ResourceLocation> keySet() { bootstrap(); return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { bootstrap(); return Collections.unmodifiableCollection(byId.values()).iterator(); }

    @Override
    public T get(ResourceLocation id) {
        bootstrap();
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        bootstrap();
        return byValue.getOrDefault(value, defaultKey);
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
                bootstrap();
                T value = k.registry().equals(key.location()) ? byId.get(k.location()) : null;
                return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(k, value));
            }
        };
    }
}
