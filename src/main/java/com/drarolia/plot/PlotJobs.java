/*
 * Builds PlotJobs with fixed combinations of skip, restore and clear flags, and manages their
 * queue in PlotStore. enqueue marks a plot busy and not initialized and appends it. PlotGenerator
 * later clears busy through finish, and cancelActive or clearQueue clear it when jobs are dropped.
 * queueLayoutRebuild empties all queued work, optionally clears ownership and queues gap wipes,
 * then queues a full rebuild for every plot index.
 */
package com.drarolia.plot;

import com.drarolia.network.PlotAdminClearOptions;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public final class PlotJobs {

    private PlotJobs() {
    }

    /** True if index is active or already waiting in the queue. */
    public static boolean isQueuedOrActive(PlotStore store, int index) {
        // The active job is checked first, then each waiting job, so one index can never be both
        // active and queued through enqueue.
        PlotJob a = store.activeJob();
        if (a != null && a.index == index) {
            return true;
        }
        for (PlotJob j : store.queue()) {
            if (j.index == index) {
                return true;
            }
        }
        return false;
    }

    public static void applyClearOptions(PlotJob job, int clearOpts) {
        // Only clearAirAbove is set here. CLEAR still runs only for jobs that do not skip it.
        job.clearAirAbove = PlotAdminClearOptions.includeAir(clearOpts);
    }

    /** Queue a build; returns false if index invalid or plot already busy/in queue. */
    public static boolean enqueue(PlotStore store, PlotJob job) {
        int idx = job.index;
        // Valid indexes are 0 up to totalPlots - 1. Anything else is rejected before the store is
        // touched.
        if (idx < 0 || idx >= PlotLayout.totalPlots(store)) {
            return false;
        }
        if (isQueuedOrActive(store, idx)) {
            return false;
        }
        PlotStore.PlotEntry e = store.plot(idx);
        // Busy is set and initialized cleared before the job is queued, so the plot reads as not
        // ready until finish runs.
        e.busy = true;
        e.initialized = false;
        store.queue().addLast(job);
        store.setDirty();
        return true;
    }

    /**
     * All three skip flags are set, so the job goes from FORCELOAD straight to FLOOR and then
     * finishes.
     */
    public static PlotJob makeUnclaimedFast(int index) {
        Block floor = PlotFloorPalette.blockForKey(PlotFloorPalette.UNCLAIMED_KEY);
        return new PlotJob(index, PlotJob.Kind.UNCLAIMED, floor, true, true, true);
    }

    /**
     * Nothing is skipped except the border, so the job runs bedrock and then floor, and CLEAR too
     * when clearAirAbove is set later.
     */
    public static PlotJob makeUnclaimedFull(int index) {
        Block floor = PlotFloorPalette.blockForKey(PlotFloorPalette.UNCLAIMED_KEY);
        return new PlotJob(index, PlotJob.Kind.UNCLAIMED, floor, false, false, true);
    }

    public static PlotJob makeClaimedFast(int index, Block floorBlock) {
        return new PlotJob(index, PlotJob.Kind.CLAIMED, floorBlock, true, true, false);
    }

    public static PlotJob makeClaimedFull(int index, Block floorBlock) {
        return new PlotJob(index, PlotJob.Kind.CLAIMED, floorBlock, false, false, false);
    }

    /** Claimed plot: keep bedrock, repaint FLOOR only, then the border. */
    public static PlotJob makeRefloor(int index, Block floorBlock) {
        // With clear and bedrock skipped, only the floor layers and the border run, which matches
        // makeClaimedFast.
        return new PlotJob(index, PlotJob.Kind.CLAIMED, floorBlock, true, true, false);
    }

    /**
     * Rebuild bedrock and paste the plot's saved layout, then the border.
     * Does not reclaim the plot.
     */
    public static PlotJob makeLayoutRestore(int index) {
        // The floor block is used only when the saved layout turns out to be missing and the job
        // falls back to FLOOR.
        Block floor = PlotFloorPalette.blockForKey(PlotFloorPalette.DEFAULT_CLAIMED_KEY);
        PlotJob j = new PlotJob(index, PlotJob.Kind.CLAIMED, floor, false, false, false);
        j.restoreSavedLayout = true;
        return j;
    }

    /** Clear the plot box above bedrock to air, then finish without bedrock, floor or border. */
    public static PlotJob makeAirClear(int index) {
        Block floor = PlotFloorPalette.blockForKey(PlotFloorPalette.DEFAULT_CLAIMED_KEY);
        // skipClear is false and clearAirAbove is true, so CLEAR runs, and finishAfterClear ends
        // the job when it passes BUILD_MAX_Y.
        PlotJob j = new PlotJob(index, PlotJob.Kind.CLAIMED, floor, false, true, true);
        j.clearAirAbove = true;
        j.finishAfterClear = true;
        return j;
    }

    /** Full plot reset: clear to {@code BUILD_MAX_Y}, bedrock, and claimed floor. */
    public static PlotJob makeClaimedResetAll(int index, Block floorBlock) {
        PlotJob j = makeClaimedFull(index, floorBlock);
        j.clearAirAbove = true;
        return j;
    }

    public static void cancelActive(ServerLevel buildLevel, PlotStore store) {
        PlotJob a = store.activeJob();
        if (a == null) {
            return;
        }
        // Releases the forced chunks of the active plot. initialized stays false, as enqueue left
        // it.
        PlotChunkLoading.unforcePlotChunks(buildLevel, PlotLayout.bounds(store, a.index));
        PlotStore.PlotEntry e = store.plot(a.index);
        e.busy = false;
        store.setActiveJob(null);
        store.setDirty();
    }

    public static void clearQueue(ServerLevel buildLevel, PlotStore store) {
        // The active job is cancelled first, then every queued plot is marked not busy before the
        // queue is emptied.
        cancelActive(buildLevel, store);
        for (PlotJob j : store.queue()) {
            store.plot(j.index).busy = false;
        }
        store.queue().clear();
        store.setDirty();
    }

    /** Rebuild every plot: drop the queue, optionally wipe ownership and gaps, then queue each plot. */
    public static void queueLayoutRebuild(
	            MinecraftServer server,
	            boolean wipeOwnership,
	            int clearOpts
	    ) {
	        // Without a build level nothing is changed, not even the queue.
	        ServerLevel build = PlotLayout.buildLevel(server);
	        if (build == null) {
	            return;
	        }
	        ServerLevel overworld = server.overworld();
	        PlotStore store = PlotStore.get(overworld);
	        // Clearing first frees every busy plot, so the enqueue calls below are not rejected as
	        // duplicates of older jobs.
	        clearQueue(build, store);
	        if (wipeOwnership) {
	            for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
	                store.clearOwnership(i);
	            }
	        }
	        // Gap wipes are queued with the store before any plot job, and only when the clear
	        // options ask for gaps.
	        if (PlotAdminClearOptions.includeGap(clearOpts)) {
	            List<PlotLayout.PlotBounds> gaps = PlotLayout.interPlotGapFootprints(store);
	            if (!gaps.isEmpty()) {
	                store.enqueueOrphanFootprintWipes(gaps, false);
	            }
	        }

	        for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
	            // A missing entry is treated as unclaimed and gets the unclaimed full rebuild.
	            PlotStore.PlotEntry e = store.plotIfPresent(i);
	            PlotJob job;
	            if (e != null && e.claimed) {
	                Block floor = PlotFloorPalette.blockForKey(e.floorKey);
	                job = makeClaimedFull(i, floor);
	            } else {
	                job = makeUnclaimedFull(i);
	            }
	            applyClearOptions(job, clearOpts);
	            enqueue(store, job);
	        }
	    }
}
