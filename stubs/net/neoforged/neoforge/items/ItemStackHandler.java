// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemStackHandler: a fixed-size slot list (used by the Curios and
// Cosmetic Armor stand-ins).
package net.neoforged.neoforge.items;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike NeoForge's class, setting a slot calls no onContentsChanged hook and stores null as
 * empty.
 */
public class ItemStackHandler implements IItemHandlerModifiable {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validate(slot);
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validate(slot);
        stacks[slot] = stack == null ? ItemStack.EMPTY : stack;
    }

    private void validate(int slot) {
        if (slot < 0 || slot >= stacks.length) throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.length + ")");
    }
}
