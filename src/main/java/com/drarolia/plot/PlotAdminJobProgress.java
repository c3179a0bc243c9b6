/*
 * Turns a plot's rebuild job into a rough percent for admin job lists. A row gets a live estimate
 * only when its plot holds the store's active job, 0 while it waits in the queue, and -1
 * otherwise. Each job phase maps to a fixed band, which fills from the job's Y cursor, its paste
 * index or its X/Z sweep position.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;

/**
 * Approximate 0–100 progress for admin job lists (active plot jobs and queue).
 */
public final class PlotAdminJobProgress {
    private PlotAdminJobProgress() {
    }

    /**
     * Returns a percent for the row, or -1 when no percent applies.
     */
    public static int percentForSnapshot(PlotStore store, int plotIndex, boolean plotBusy) {
        if (!plotBusy) {
            return -1;
        }
        PlotJob active = store.activeJob();
        // An active job for a different plot falls through to the queue check.
        if (active != null && active.index == plotIndex) {
            return Mth.clamp(activeJobApproxPercent(active, store), 0, 100);
        }
        if (isQueued(store, plotIndex)) {
            return 0;
        }
        return -1;
    }

    private static boolean isQueued(PlotStore store, int idx) {
        for (PlotJob j : store.queue()) {
            if (j.index == idx) {
                return true;
            }
        }
        return false;
    }

    private static int activeJobApproxPercent(PlotJob job, PlotStore store) {
        PlotLayout.PlotBounds bounds = PlotLayout.bounds(store, job.index);
        int bedrockY = DraroLiaConfig.BEDROCK_Y.get();
        int clearTopY = DraroLiaConfig.BUILD_MAX_Y.get();
        int floorTopY = DraroLiaConfig.FLOOR_TOP_Y.get();
        // Math.max(1, …) keeps the divisors positive when the configured heights coincide or are
        // inverted.
        int spanClear = Math.max(1, clearTopY - bedrockY);
        int spanFloor = Math.max(1, floorTopY - bedrockY);

        return switch (job.phase) {
            case CLEAR -> {
                // With bedrock at 0, a cap of 100 and cursorY 51, layer is 50/100 = 0.5, giving 5
                // + 14 = 19.
                float layer = (float) (job.cursorY - bedrockY - 1) / spanClear;
                yield 5 + (int) (28.0f * Mth.clamp(layer, 0.0f, 1.0f));
            }
            case BEDROCK -> 35 + (int) (12.0f * planeSweepFraction(job, bounds));
            case FLOOR -> {
                float layer = (float) (job.cursorY - bedrockY - 1) / spanFloor;
                yield 48 + (int) (35.0f * Mth.clamp(layer, 0.0f, 1.0f));
            }
            case PASTE_SAVED -> {
                PlotStore.PlotEntry e = store.plotIfPresent(job.index);
                int n = 1;
                if (e != null && e.savedLayout != null && e.savedLayout.contains("blocks", Tag.TAG_LIST)) {
                    // Progress is pasteIndex over the size of the saved block list, and a missing
                    // or empty list counts as 1 so the division never divides by zero.
                    n = Math.max(1, e.savedLayout.getList("blocks", Tag.TAG_COMPOUND).size());
                }
                float f = Mth.clamp(job.pasteIndex / (float) n, 0.0f, 1.0f);
                yield 38 + (int) (45.0f * f);
            }
            case BORDER -> 92;
            case DONE -> 100;
            case FORCELOAD -> 2;
        };
    }

    private static float planeSweepFraction(PlotJob job, PlotLayout.PlotBounds bounds) {
        int minX = bounds.minX();
        int maxX = bounds.maxX();
        int minZ = bounds.minZ();
        int maxZ = bounds.maxZ();
        int total = Math.max(1, (maxX - minX + 1) * (maxZ - minZ + 1));
        // MIN_VALUE marks a sweep that has not started yet.
        if (job.sweepX == Integer.MIN_VALUE) {
            return 0.0f;
        }
        int done = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Counts the cells before the cursor in X-major order. On a 16×16 plot with the
                // cursor 4 columns and 8 rows in, done is 4·16 + 8 = 72, about 0.28 of 256.
                if (x < job.sweepX || (x == job.sweepX && z < job.sweepZ)) {
                    done++;
                }
            }
        }
        return Mth.clamp(done / (float) total, 0.0f, 1.0f);
    }
}
