// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own menu with its 2x2 crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(0);
        this.active = active;
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }
}
