// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item with a count, saved as {"id", "count"}.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean is(Item other) { return getItem() == other; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    /** Same item and count (the stand-in has no components). */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && a.is(b.getItem());
    }

    /** {"id": "ns:path", "count": n}; an empty stack cannot be encoded. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        // The registries argument is unused here; Minecraft encodes through registry ops built
        // from it.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    /** Decodes save()'s form via the provider's item lookup; empty for an unknown id, air, or a count outside 1..99. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        int count = c.contains("count", Tag.TAG_ANY_NUMERIC) ? c.getInt("count") : 1;
        if (id == null || count < 1 || count > 99) return Optional.empty();
        return registries.lookupOrThrow(Registries.ITEM).get(ResourceKey.create(Registries.ITEM, id))
                .map(Holder::value).filter(i -> i != Items.AIR).map(i -> new ItemStack(i, count));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
