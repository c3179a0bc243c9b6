// Stand-in for Minecraft's net.minecraft.world.item.Items: some block items (every block has one, see Blocks) and
// a few plain items, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = Blocks.AIR.asItem();
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIRT = Blocks.DIRT.asItem();
    public static final Item GRASS_BLOCK = Blocks.GRASS_BLOCK.asItem();
    public static final Item GLASS = Blocks.GLASS.asItem();
    public static final Item OAK_LOG = Blocks.OAK_LOG.asItem();
    public static final Item OAK_PLANKS = Blocks.OAK_PLANKS.asItem();
    public static final Item WHITE_CONCRETE = Blocks.WHITE_CONCRETE.asItem();
    public static final Item BARRIER = Blocks.BARRIER.asItem();
    public static final Item CHEST = Blocks.CHEST.asItem();
    public static final Item ENDER_CHEST = Blocks.ENDER_CHEST.asItem();
    public static final Item COMMAND_BLOCK = Blocks.COMMAND_BLOCK.asItem();
    public static final Item TNT = Blocks.TNT.asItem();
    public static final Item WOODEN_AXE = register("wooden_axe");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item DIAMOND_HELMET = register("diamond_helmet");
    public static final Item SHIELD = register("shield");
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item DIAMOND = register("diamond");
    public static final Item STICK = register("stick");
    public static final Item APPLE = register("apple");

    private Items() {}

    private static Item register(String path) {
        // Each item is a plain Item with no properties, so tools, armour, shields and pearls get
        // none of their vanilla classes or behaviour.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), new Item());
    }
}
