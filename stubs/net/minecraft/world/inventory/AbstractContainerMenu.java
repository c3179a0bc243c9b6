// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open menu with the carried (cursor) stack.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack == null ? ItemStack.EMPTY : stack;
    }

    /** Vanilla sends changed slots to the client; the in-process stand-in has no client copy of the slots to update. */
    public void broadcastChanges() {
    }
}
