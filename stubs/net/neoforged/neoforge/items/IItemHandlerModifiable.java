// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandlerModifiable (with IItemHandler's members folded in):
// indexed item slots that can be read and overwritten.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
