// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod uses, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

/**
 * Each constant here is a bare Block with no properties, registered under its id, unlike
 * Minecraft, where blocks have their own classes and properties such as strength and sound.
 */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block BEDROCK = register("bedrock");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block GLASS = register("glass");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block BARRIER = register("barrier");
    public static final Block WHITE_CONCRETE = register("white_concrete");
    public static final Block ORANGE_CONCRETE = register("orange_concrete");
    public static final Block MAGENTA_CONCRETE = register("magenta_concrete");
    public static final Block LIGHT_BLUE_CONCRETE = register("light_blue_concrete");
    public static final Block YELLOW_CONCRETE = register("yellow_concrete");
    public static final Block LIME_CONCRETE = register("lime_concrete");
    public static final Block PINK_CONCRETE = register("pink_concrete");
    public static final Block GRAY_CONCRETE = register("gray_concrete");
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete");
    public static final Block CYAN_CONCRETE = register("cyan_concrete");
    public static final Block PURPLE_CONCRETE = register("purple_concrete");
    public static final Block BLUE_CONCRETE = register("blue_concrete");
    public static final Block BROWN_CONCRETE = register("brown_concrete");
    public static final Block GREEN_CONCRETE = register("green_concrete");
    public static final Block RED_CONCRETE = register("red_concrete");
    public static final Block BLACK_CONCRETE = register("black_concrete");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block SPRUCE_PLANKS = register("spruce_planks");
    public static final Block BIRCH_PLANKS = register("birch_planks");
    public static final Block JUNGLE_PLANKS = register("jungle_planks");
    public static final Block ACACIA_PLANKS = register("acacia_planks");
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks");
    public static final Block MANGROVE_PLANKS = register("mangrove_planks");
    public static final Block CHERRY_PLANKS = register("cherry_planks");
    public static final Block BAMBOO_PLANKS = register("bamboo_planks");
    public static final Block CRIMSON_PLANKS = register("crimson_planks");
    public static final Block WARPED_PLANKS = register("warped_planks");
    public static final Block CHEST = register("chest");
    public static final Block ENDER_CHEST = register("ender_chest");
    public static final Block COMMAND_BLOCK = register("command_block");
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block");
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block");
    public static final Block STRUCTURE_BLOCK = register("structure_block");
    public static final Block JIGSAW = register("jigsaw");
    public static final Block END_PORTAL = register("end_portal");
    public static final Block END_PORTAL_FRAME = register("end_portal_frame");
    public static final Block END_GATEWAY = register("end_gateway");
    public static final Block TNT = register("tnt");

    private Blocks() {}

    // Stand-in: each block also gets its item here (a BlockItem, a plain item for air) under the same id.
    private static Block register(String path) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        Block block = Registry.register(BuiltInRegistries.BLOCK, id, new Block());
        // Minecraft gives air an AirItem rather than a plain Item, and registers block items in
        // Items rather than alongside their blocks.
        Item item = path.equals("air") ? new Item() : new BlockItem(block);
        Item.BY_BLOCK.put(block, item);
        Registry.register(BuiltInRegistries.ITEM, id, item);
        return block;
    }
}
