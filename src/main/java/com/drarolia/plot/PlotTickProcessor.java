/*
 * Runs on each server tick to drive plot work in the build level. It advances the store's clock
 * and queues a layout rebuild when the stored layout version differs. Orphan footprint wipes run
 * on every tick, while the generation job advances only on ticks that divide evenly by the
 * configured interval.
 */
package com.drarolia.plot;

import com.drarolia.DraroLiaMod;
import com.drarolia.config.DraroLiaConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class PlotTickProcessor {
    private PlotTickProcessor() {
    }

    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        PlotStore store = PlotStore.get(overworld);
        store.tickClock();

        ensureLayout(server, store);

        ServerLevel build = PlotLayout.buildLevel(server);

        int cfgBudget = DraroLiaConfig.BLOCKS_PER_TICK.get();
        // Clamped to at least 1 so that the modulo below never divides by zero.
        int interval = Math.max(1, DraroLiaConfig.PLOTGEN_INTERVAL_TICKS.get());
        boolean genTick = store.tickClockValue() % interval == 0;
        boolean hasWork = store.activeJob() != null || !store.queue().isEmpty();
        boolean orphans = build != null && store.hasOrphanFootprintWipes();
        // Se nello stesso tick girano sia i wipe orfani sia la generazione, il budget si divide.
        boolean splitBudget = orphans && genTick && hasWork;
        // When both kinds of work share a tick, each side gets at least 4096 blocks. With a budget
        // of 10000 each gets 5000, but with 6000 each gets 4096, which is 8192 in total.
        int orphanBudget = orphans
                ? (splitBudget ? Math.max(4096, cfgBudget / 2) : cfgBudget)
                : 0;
        if (orphanBudget > 0)
            store.tickOrphanFootprintWipes(build, orphanBudget);

        if (!genTick || build == null || !hasWork)
            return;

        int budget = splitBudget ? Math.max(4096, cfgBudget - orphanBudget) : cfgBudget;
        PlotChunkLoading.runWithPlotGenBudget(budget, () -> {
            PlotJob job = store.activeJob();
            // With no active job, the head of the queue becomes active and the store is marked
            // dirty; an empty queue yields null and nothing runs.
            if (job == null) {
                job = store.queue().pollFirst();
                store.setActiveJob(job);
                store.setDirty();
            }
            if (job == null)
                return;

            try {
                PlotJob next = PlotGenerator.advance(build, store, job);
                store.setActiveJob(next);
            } catch (Throwable t) {
                DraroLiaMod.LOGGER.error("DraroLia plot generation failed (plot index {})", job.index, t);
                PlotJobs.cancelActive(build, store);
                store.setActiveJob(null);
            }
        });
    }

    private static void ensureLayout(MinecraftServer server, PlotStore store) {
        String expected = "build_plot_v12_mod_native";
        if (expected.equals(store.layoutVersion()))
            return;
        // The new version is stored before the rebuild is queued, so the rebuild is queued once
        // rather than on every tick.
        store.setLayoutVersion(expected);
        PlotJobs.queueLayoutRebuild(server, true, 0);
    }
}
