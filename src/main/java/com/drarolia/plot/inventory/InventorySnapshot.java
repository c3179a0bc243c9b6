package com.drarolia.plot.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Foto atomica dell'inventario di un player in un momento.
 *
 * <p>
 * Il layout NBT e' piatto: lista di {@code CompoundTag} con
 * {@code slot} (int, 0..40 = main+armor+offhand) e {@code item} (la
 * codifica via {@code ItemStack#save(HolderLookup.Provider)}).
 *
 * <p>
 * XP e' salvato come total flat-XP ({@code player.experienceLevel +
 * experienceProgress} convertiti in punti cumulativi dal livello 0). Al
 * ripristino viene riapplicato via {@code Player#giveExperiencePoints}.
 *
 * <p>
 * Lo schema delle slot modded e' definito nel {@link ModdedSlots}.
 */
public record InventorySnapshot(
        ListTag slots,
        int xp,
        long takenAt,
        String dimension,
        ListTag modded
) {

    /**
     * Counts stored entries, not item quantities: a stack of 64 counts as 1.
     */
    public int itemCount() {
        return slots.size() + modded.size();
    }

    public CompoundTag toNbt() {
        CompoundTag t = new CompoundTag();
        t.put("slots", slots);
        t.putInt("xp", xp);
        t.putLong("takenAt", takenAt);
        t.putString("dimension", dimension);
        t.put("modded", modded);
        return t;
    }

    /**
     * Absent keys do not throw. They yield empty lists, 0 XP, time 0 and an empty dimension, so
     * restore then only clears.
     */
    public static InventorySnapshot fromNbt(CompoundTag tag) {
        return new InventorySnapshot(
                tag.getList("slots", Tag.TAG_COMPOUND),
                tag.getInt("xp"),
                tag.getLong("takenAt"),
                tag.getString("dimension"),
                tag.getList("modded", Tag.TAG_COMPOUND));
    }
}
