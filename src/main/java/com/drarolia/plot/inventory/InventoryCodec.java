package com.drarolia.plot.inventory;

import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * Cattura i low-level slot di un {@link ServerPlayer} in un
 * {@link InventorySnapshot} e li restituisce. Le modded slot si muovono via
 * {@link ModdedSlots}.
 *
 * <p>
 * Auto-equip di armor e off-hand: {@code ServerPlayer.inventory} e' un
 * {@link Inventory} vanilla nei slot {@code 0..40}, quindi copiare `getContainerSize()` cattura
 * gia' 36 main + 4 armor + 1 off-hand senza distinzione speciale.
 */
public final class InventoryCodec {

    private static final Logger LOGGER = LogUtils.getLogger();

    private InventoryCodec() {}

    /**
     * Slot numbering: inventory slots first, then the crafting grid at size + i, then the cursor
     * stack. With a 41-slot inventory and a 4-slot grid, the grid uses 41..44 and the cursor uses
     * 45. Empty stacks are not written.
     */
    public static InventorySnapshot capture(ServerPlayer player, ModdedSlots modded) {
        RegistryAccess regs = player.registryAccess();
        Inventory inv = player.getInventory();
        ListTag slots = new ListTag();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            addSlot(slots, i, inv.getItem(i), regs);
        }
        // The crafting grid and the cursor stack, which clearAll empties too, go past the inventory: restore drops them.
        CraftingContainer grid = player.inventoryMenu.getCraftSlots();
        for (int i = 0; i < grid.getContainerSize(); i++) {
            addSlot(slots, inv.getContainerSize() + i, grid.getItem(i), regs);
        }
        addSlot(slots, inv.getContainerSize() + grid.getContainerSize(), player.containerMenu.getCarried(), regs);
        // XP is stored as one total in points so restore can re-add it with giveExperiencePoints.
        int totalXp = XpMath.totalXp(
                player.experienceLevel,
                player.experienceProgress,
                player.getXpNeededForNextLevel());
        return new InventorySnapshot(
                slots,
                totalXp,
                System.currentTimeMillis(),
                player.level().dimension().location().toString(),
                modded.snapshot(player));
    }

    private static void addSlot(ListTag slots, int slot, ItemStack stack, RegistryAccess regs) {
        if (stack.isEmpty()) return;
        CompoundTag e = new CompoundTag();
        e.putInt("slot", slot);
        e.put("item", stack.save(regs));
        slots.add(e);
    }

    /** Pulisce tutte le slot di {@code player} sia vanilla sia modded. */
    public static void clearAll(ServerPlayer player, ModdedSlots modded) {
        // Also zeroes level and points, which restore relies on because it adds XP rather than
        // setting it.
        player.getInventory().clearContent();
        player.inventoryMenu.getCraftSlots().clearContent();
        player.containerMenu.setCarried(ItemStack.EMPTY);
        player.setExperienceLevels(0);
        player.setExperiencePoints(0);
        modded.clear(player);
        // Sincronizza il menu cosi' il client vede lo svuotamento immediato.
        player.containerMenu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Re-iniettia {@code snapshot} in {@code player}. Assume che
     * {@link #clearAll} sia stato invocato subito prima per evitare
     * duplicazioni di item nelle stesse slot.
     */
    public static void restore(ServerPlayer player, InventorySnapshot snapshot, ModdedSlots modded) {
        RegistryAccess regs = player.registryAccess();
        Inventory inv = player.getInventory();
        for (int i = 0; i < snapshot.slots().size(); i++) {
            CompoundTag e = snapshot.slots().getCompound(i);
            int slot = e.getInt("slot");
            Optional<ItemStack> decoded = ItemStack.parse(regs, e.getCompound("item"));
            // Stacks that fail to decode are logged and lost, not dropped into the world.
            if (decoded.isEmpty()) {
                LOGGER.warn("Build Dim: restore: undecodable stack in slot {} for {} — skipped",
                        slot, player.getGameProfile().getName());
                continue;
            }
            // Slot numbers at or beyond the inventory size, such as the crafting grid and cursor
            // entries, are dropped at the player.
            if (slot < 0 || slot >= inv.getContainerSize()) {
                player.drop(decoded.get(), false);
                continue;
            }
            inv.setItem(slot, decoded.get());
        }
        player.giveExperiencePoints(snapshot.xp());
        modded.restore(player, snapshot.modded());
        player.inventoryMenu.broadcastChanges();
    }
}
