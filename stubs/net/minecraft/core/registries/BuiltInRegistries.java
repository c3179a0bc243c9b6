// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the static block and item registries.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.Objects;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = create(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = create(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(Registries.BLOCK, BLOCK, Registries.ITEM, ITEM);

    private BuiltInRegistries() {}

    // Registration happens in the static initialisers of Blocks and Items; the first query loads both classes.
    private static <T> DefaultedRegistry<T> create(DefaultedMappedRegistry<T> registry) {
        registry.onFirstQuery(() -> Objects.hash(Blocks.AIR, Items.AIR));
        return registry;
    }

    /** Stand-in: the built-in registry with that key, or null. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        return BY_KEY.get(key);
    }
}
