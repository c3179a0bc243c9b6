package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Two-phase per-tick clear: air through the build ceiling, then optionally a bedrock floor.
 */
public final class PlotOrphanFootprintWiper {

    /**
     * Mutable progress kept between ticks. Phase 0 is the air pass and phase 1 is the bedrock
     * pass. sweepX at Integer.MIN_VALUE means the current layer has not started.
     */
    public static final class Task {
        public final PlotLayout.PlotBounds bounds;
        public final boolean refillBedrockBase;
        /**
         * When true, leave {@link DraroLiaConfig#BEDROCK_Y} untouched: clearing starts one block above it and no
         * bedrock refill happens.
         */
        public final boolean preserveBedrockLayerDuringClear;
        public int phase;
        public int cursorY;
        public int sweepX = Integer.MIN_VALUE;
        public int sweepZ;
        /** Whether the footprint's chunks have already been force-loaded by {@link #tick}. */
        public boolean chunksForced;

        public Task(PlotLayout.PlotBounds bounds, boolean refillBedrockBase) {
            this(bounds, refillBedrockBase, false);
        }

        public Task(
                PlotLayout.PlotBounds bounds,
                boolean refillBedrockBase,
                boolean preserveBedrockLayerDuringClear) {
            this.bounds = bounds;
            this.preserveBedrockLayerDuringClear = preserveBedrockLayerDuringClear;
            int bedrockY = DraroLiaConfig.BEDROCK_Y.get();
            // Preserving the bedrock layer always cancels the refill, whatever the caller asked
            // for.
            this.refillBedrockBase = refillBedrockBase && !preserveBedrockLayerDuringClear;
            this.phase = 0;
            // The air pass starts at the bedrock layer, or one block above it when that layer is
            // preserved.
            this.cursorY = preserveBedrockLayerDuringClear ? bedrockY + 1 : bedrockY;
        }

        /** Clears to air without refilling the bedrock floor. */
        public Task(PlotLayout.PlotBounds bounds) {
            this(bounds, false);
        }
    }

    private PlotOrphanFootprintWiper() {
    }

    /**
     * Clears the given column rectangle: all states from {@link DraroLiaConfig#BEDROCK_Y} (or just above it when the
     * bedrock layer is preserved) through {@link DraroLiaConfig#BUILD_MAX_Y} to air, then optionally bedrock at the floor.
     *
     * @return {@code true} when the job finished this call
     */
    public static boolean tick(ServerLevel level, Task task, int budget) {
        int bedrockY = DraroLiaConfig.BEDROCK_Y.get();
        int clearTopY = DraroLiaConfig.BUILD_MAX_Y.get();

        // Chunks are forced once per task, before the first write, and released on every path that
        // reports completion.
        if (!task.chunksForced) {
            PlotChunkLoading.forcePlotChunks(level, task.bounds);
            task.chunksForced = true;
        }

        PlotLayout.PlotBounds b = task.bounds;
        BlockState air = Blocks.AIR.defaultBlockState();

        if (task.phase == 0) {
            // clearTopY is inclusive.
            while (task.cursorY <= clearTopY) {
                if (task.sweepX == Integer.MIN_VALUE) {
                    task.sweepX = b.minX();
                    task.sweepZ = b.minZ();
                }
                // Each sweepPlane call starts with the full budget. A tick can therefore write
                // more than budget blocks when layers are smaller than it.
                boolean layerDone = sweepPlane(level, b, task, task.cursorY, air, budget);
                if (!layerDone) {
                    return false;
                }
                task.cursorY++;
                // Reset so the next layer starts from its NW corner.
                task.sweepX = Integer.MIN_VALUE;
            }
            task.phase = 1;
            // Reset so the bedrock pass starts from the NW corner.
            task.sweepX = Integer.MIN_VALUE;
            // No bedrock refill requested: the job ends after the air pass.
            if (!task.refillBedrockBase) {
                PlotChunkLoading.unforcePlotChunks(level, b);
                return true;
            }
        }

        if (task.phase == 1 && task.refillBedrockBase) {
            BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
            if (task.sweepX == Integer.MIN_VALUE) {
                task.sweepX = b.minX();
                task.sweepZ = b.minZ();
            }
            boolean layerDone = sweepPlane(level, b, task, bedrockY, bedrock, budget);
            if (!layerDone) {
                return false;
            }
            PlotChunkLoading.unforcePlotChunks(level, b);
            return true;
        }

        // Reached only with a phase value other than 0 or 1. Chunks are released and the task
        // reports done.
        PlotChunkLoading.unforcePlotChunks(level, b);
        return true;
    }

    private static boolean sweepPlane(
            ServerLevel level,
            PlotLayout.PlotBounds bounds,
            Task task,
            int y,
            BlockState state,
            int budget) {
        int minX = bounds.minX();
        int maxX = bounds.maxX();
        int minZ = bounds.minZ();
        int maxZ = bounds.maxZ();

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int remaining = budget;
        // Columns run along X and each column is swept along Z. Only the resumed column starts at
        // sweepZ.
        for (int x = task.sweepX; x <= maxX; x++) {
            int zStart = (x == task.sweepX) ? task.sweepZ : minZ;
            for (int z = zStart; z <= maxZ; z++) {
                pos.set(x, y, z);
                // Flag 3: update neighbours and send the change to clients.
                level.setBlock(pos, state, 3);
                // A budget of zero or less still writes one block per call.
                if (--remaining <= 0) {
                    // Finishing a column's last block saves the start of the next column. If that
                    // passes maxX, the next call finds the plane done.
                    if (z == maxZ) {
                        task.sweepX = x + 1;
                        task.sweepZ = minZ;
                    } else {
                        task.sweepX = x;
                        task.sweepZ = z + 1;
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
