package com.drarolia.plot.inventory;

import com.drarolia.plot.PlotLayout;
import com.drarolia.plot.PlotStore;
import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Orchestrazione inventario cross-dimension.
 *
 * <p>
 * Le regole di swap sono:
 *
 * <ul>
 * <li>Prima volta in Build Dim: snapshot + clear.</li>
 * <li>Re-ingresso in Build Dim: clear (lo snapshot resta appeso).</li>
 * <li>Ritorno all'overworld (o qualsiasi dimensione diversa da Build Dim):
 * clear + restore dello snapshot.</li>
 * </ul>
 *
 * <p>
 * Resolution modded viene fatta lazy al primo swap. Una sola risoluzione
 * per VM.
 */
public final class DraroLiaInventoryHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These are static, so detection is shared by every server in the same JVM, not done per
     * world.
     */
    private static ModdedSlots moddedSlots = ModdedSlots.NOOP;
    private static boolean moddedResolved = false;

    private DraroLiaInventoryHandler() {
    }

    /**
     * Applica la regola di swap in base alla dimensione corrente del player e
     * alla presenza di uno snapshot pendente.
     */
    public static void handle(ServerPlayer player) {
        // The pending snapshot lives in the overworld store keyed by UUID, and its presence alone
        // selects the action.
        resolveModdedSlotsOnce();
        PlotStore store = PlotStore.get(player.getServer().overworld());

        boolean isBuild = PlotLayout.isBuildDimension(player.level());
        boolean hasPending = store.getBuildInventorySnapshot(player.getUUID()).isPresent();

        switch (DraroLiaInventoryRules.decide(isBuild, hasPending)) {
            case SNAPSHOT_AND_CLEAR: {
                // The snapshot is stored before clearing, so the items exist in the store before
                // they leave the player.
                InventorySnapshot snap = InventoryCodec.capture(player, moddedSlots);
                store.putBuildInventorySnapshot(player.getUUID(), snap.toNbt());
                InventoryCodec.clearAll(player, moddedSlots);
                LOGGER.info("Build Dim: snapshot+clear for {} entering {} ({} items, {} xp)",
                        player.getGameProfile().getName(),
                        player.level().dimension().location(),
                        snap.itemCount(),
                        snap.xp());
                break;
            }
            case CLEAR_ONLY:
                InventoryCodec.clearAll(player, moddedSlots);
                LOGGER.debug("Build Dim: clear for {} entering {}",
                        player.getGameProfile().getName(),
                        player.level().dimension().location());
                break;
            case CLEAR_AND_RESTORE: {
                // take removes the snapshot, so it is restored only once. If it is null, the
                // player's inventory is left as it is.
                CompoundTag tag = store.takeBuildInventorySnapshot(player.getUUID());
                if (tag == null) return;
                InventorySnapshot snap = InventorySnapshot.fromNbt(tag);
                // Build-dimension items are cleared first so they do not sit alongside restored
                // ones. restore also adds XP on top of the current amount.
                InventoryCodec.clearAll(player, moddedSlots);
                InventoryCodec.restore(player, snap, moddedSlots);
                LOGGER.info("Build Dim: restored {} items / {} xp for {} arriving in {}",
                        snap.itemCount(),
                        snap.xp(),
                        player.getGameProfile().getName(),
                        player.level().dimension().location());
                break;
            }
            case NOTHING:
                break;
        }
    }

    public static boolean hasPendingSnapshot(ServerPlayer player) {
        return PlotStore.get(player.getServer().overworld())
                .getBuildInventorySnapshot(player.getUUID())
                .isPresent();
    }

    /**
     * No locking is used, so this assumes it runs only on the server thread.
     */
    private static void resolveModdedSlotsOnce() {
        if (moddedResolved) return;
        moddedSlots = ModdedSlots.detect();
        moddedResolved = true;
    }
}
