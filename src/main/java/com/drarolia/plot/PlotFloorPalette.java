/*
 * Maps short floor keys to blocks for plot floors. A static block fills one map with every known
 * key, plus an ordered list for the subset shown in the picker. Lookups fall back to white
 * concrete, or its key, whenever a key is null, empty or unknown. Index lookups wrap around the
 * picker list.
 */
package com.drarolia.plot;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Shared list of floor blocks for plot creation UI and default fallback, keyed by short palette keys.
 */
public final class PlotFloorPalette {
    /**
     * Fallback key returned by normalizeKey; its block matches the fallback block used by
     * blockForKey.
     */
    public static final String DEFAULT_CLAIMED_KEY = "white_concrete";
    /** Floor key used for unclaimed plots. */
    public static final String UNCLAIMED_KEY = "unclaimed_stone";
    /**
     * Holds every registered key, picker or not, so floor blocks resolve even for keys the UI
     * never offers.
     */
    private static final Map<String, Block> BY_KEY = new Object2ObjectOpenHashMap<>();
    /**
     * Holds only the keys added through registerUi, in call order; indexOfKey and keyAtIndex both
     * use this order.
     */
    private static final List<String> ORDERED_KEYS = new ArrayList<>();

    static {
        // These five calls set the picker order. Every later key, including the unclaimed stone
        // floor, can be resolved by key but is never listed.
        registerUi("white_concrete", Blocks.WHITE_CONCRETE);
        registerUi("light_gray_concrete", Blocks.LIGHT_GRAY_CONCRETE);
        registerUi("gray_concrete", Blocks.GRAY_CONCRETE);
        registerUi("cyan_concrete", Blocks.CYAN_CONCRETE);
        registerUi("black_concrete", Blocks.BLACK_CONCRETE);
        registerBlockOnly("orange_concrete", Blocks.ORANGE_CONCRETE);
        registerBlockOnly("magenta_concrete", Blocks.MAGENTA_CONCRETE);
        registerBlockOnly("light_blue_concrete", Blocks.LIGHT_BLUE_CONCRETE);
        registerBlockOnly("yellow_concrete", Blocks.YELLOW_CONCRETE);
        registerBlockOnly("lime_concrete", Blocks.LIME_CONCRETE);
        registerBlockOnly("pink_concrete", Blocks.PINK_CONCRETE);
        registerBlockOnly("purple_concrete", Blocks.PURPLE_CONCRETE);
        registerBlockOnly("blue_concrete", Blocks.BLUE_CONCRETE);
        registerBlockOnly("brown_concrete", Blocks.BROWN_CONCRETE);
        registerBlockOnly("green_concrete", Blocks.GREEN_CONCRETE);
        registerBlockOnly("red_concrete", Blocks.RED_CONCRETE);
        registerBlockOnly("oak_planks", Blocks.OAK_PLANKS);
        registerBlockOnly("spruce_planks", Blocks.SPRUCE_PLANKS);
        registerBlockOnly("birch_planks", Blocks.BIRCH_PLANKS);
        registerBlockOnly("jungle_planks", Blocks.JUNGLE_PLANKS);
        registerBlockOnly("acacia_planks", Blocks.ACACIA_PLANKS);
        registerBlockOnly("dark_oak_planks", Blocks.DARK_OAK_PLANKS);
        registerBlockOnly("mangrove_planks", Blocks.MANGROVE_PLANKS);
        registerBlockOnly("cherry_planks", Blocks.CHERRY_PLANKS);
        registerBlockOnly("bamboo_planks", Blocks.BAMBOO_PLANKS);
        registerBlockOnly("crimson_planks", Blocks.CRIMSON_PLANKS);
        registerBlockOnly("warped_planks", Blocks.WARPED_PLANKS);
        registerBlockOnly("unclaimed_stone", Blocks.STONE);
    }

    private static void registerUi(String key, Block block) {
        BY_KEY.put(key, block);
        ORDERED_KEYS.add(key);
    }

    private static void registerBlockOnly(String key, Block block) {
        BY_KEY.put(key, block);
    }

    public static List<String> keysInUiOrder() {
        // Read-only view, so callers cannot change the picker list through it.
        return Collections.unmodifiableList(ORDERED_KEYS);
    }

    public static Block blockForKey(String key) {
        if (key == null || key.isEmpty()) {
            return Blocks.WHITE_CONCRETE;
        }
        Block b = BY_KEY.get(key);
        return b == null ? Blocks.WHITE_CONCRETE : b;
    }

    public static String normalizeKey(String key) {
        if (key == null || key.isEmpty()) {
            return DEFAULT_CLAIMED_KEY;
        }
        return BY_KEY.containsKey(key) ? key : DEFAULT_CLAIMED_KEY;
    }

    public static int indexOfKey(String key) {
        // A valid key that is not in the picker, such as "red_concrete", is not found and yields
        // index 0, the same as an unknown key.
        String k = normalizeKey(key);
        int idx = ORDERED_KEYS.indexOf(k);
        return idx < 0 ? 0 : idx;
    }

    public static String keyAtIndex(int index) {
        if (ORDERED_KEYS.isEmpty()) {
            return DEFAULT_CLAIMED_KEY;
        }
        // floorMod wraps in both directions: with five keys, -1 gives index 4 (black_concrete) and
        // 5 gives 0.
        int i = Math.floorMod(index, ORDERED_KEYS.size());
        return ORDERED_KEYS.get(i);
    }

    public static Block parseBlockId(String id) {
        try {
            // The id is lowercased before parsing so mixed-case input is accepted. A null id or
            // unparseable text throws, and the exception is turned into null.
            ResourceLocation rl = ResourceLocation.parse(id.toLowerCase(Locale.ROOT));
            return BuiltInRegistries.BLOCK.get(rl);
        } catch (Exception e) {
            return null;
        }
    }
}
