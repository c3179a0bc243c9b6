/*
 * Estimates how far the global queue of orphan-footprint wipes has got, for admin display. Only
 * the head task is measured, from its phase, Y cursor and X/Z sweep. The rest of the queue is
 * folded in through the store's batch counters or, when no batch target is set, through the queue
 * length. Results are clamped to 0–99 while work remains.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.util.Mth;

/**
 * Approximate progress for orphan-footprint wipe queues.
 * Uses {@link PlotStore#orphanFootprintWipeQueueSize()} and {@link PlotOrphanFootprintWiper.Task#phase} /
 * Y sweep position, not raw block counts.
 */
public final class PlotAdminOrphanProgress {
    private PlotAdminOrphanProgress() {
    }

    /**
     * Overall orphan-wipe progress (0–99), or -1 when no work is queued.
     */
    public static int percentForSnapshot(PlotStore store) {
        if (!store.hasOrphanFootprintWipes()) {
            return -1;
        }
        PlotOrphanFootprintWiper.Task head = store.peekOrphanFootprintWipeHead();
        if (head == null) {
            return -1;
        }
        int headP = headTaskApproxPercent(head);
        int target = store.orphanWipeBatchTarget();
        int completed = store.orphanWipeBatchCompleted();
        // Without a batch target, each task behind the head counts as 45: a head at 60 with 3
        // queued gives (60 + 90) / 3 = 50.
        if (target <= 0) {
            int q = store.orphanFootprintWipeQueueSize();
            if (q <= 1) {
                return Mth.clamp(headP, 0, 99);
            }
            return Mth.clamp((headP + (q - 1) * 45) / q, 0, 99);
        }
        // Each completed task adds a full 100: target 4, completed 1 and a head at 50 give 150 / 4
        // = 37.
        return Mth.clamp((completed * 100 + headP) / target, 0, 99);
    }

    /**
     * Remaining wipe volumes in the global orphan-footprint queue.
     */
    public static int volumesRemaining(PlotStore store) {
        return store.hasOrphanFootprintWipes() ? store.orphanFootprintWipeQueueSize() : 0;
    }

    private static int headTaskApproxPercent(PlotOrphanFootprintWiper.Task task) {
        int bedrockY = DraroLiaConfig.BEDROCK_Y.get();
        int clearTopY = DraroLiaConfig.BUILD_MAX_Y.get();
        PlotLayout.PlotBounds bounds = task.bounds;
        if (task.phase == 0) {
            // When the bedrock layer is kept, clearing starts one block higher, which shrinks the
            // span.
            int minY = task.preserveBedrockLayerDuringClear ? (bedrockY + 1) : bedrockY;
            int spanClear = Math.max(1, clearTopY - minY);
            float layer = (float) (task.cursorY - minY - 1) / spanClear;
            layer = Mth.clamp(layer, 0.0f, 1.0f);
            float plane = planeSweepFraction(task, bounds);
            // The plane fraction is divided by the span so it only adds progress within the
            // current layer. With span 100, layer 0.5 and plane 0.5, the blend is 0.505.
            float blended = Mth.clamp(layer + plane / spanClear, 0.0f, 1.0f);
            // The cap is 88 when a bedrock refill follows, which leaves 88–99 for phase 1; any
            // other phase reports 99.
            int cap = task.refillBedrockBase ? 88 : 99;
            return (int) (cap * blended);
        }
        if (task.phase == 1 && task.refillBedrockBase) {
            float plane = planeSweepFraction(task, bounds);
            return 88 + (int) (11.0f * plane);
        }
        return 99;
    }

    private static float planeSweepFraction(PlotOrphanFootprintWiper.Task task, PlotLayout.PlotBounds bounds) {
        int minX = bounds.minX();
        int maxX = bounds.maxX();
        int minZ = bounds.minZ();
        int maxZ = bounds.maxZ();
        int total = Math.max(1, (maxX - minX + 1) * (maxZ - minZ + 1));
        if (task.sweepX == Integer.MIN_VALUE) {
            return 0.0f;
        }
        int done = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (x < task.sweepX || (x == task.sweepX && z < task.sweepZ)) {
                    done++;
                }
            }
        }
        return Mth.clamp(done / (float) total, 0.0f, 1.0f);
    }
}
