/*
 * Runs one plot's rebuild as a phase machine that a caller drives by calling advance once per step
 * until it returns null. Each call does at most a budget of block writes and saves its place in
 * the PlotJob (phase, cursorY, sweepX/sweepZ, pasteIndex), so a layer can span many calls. The
 * path is FORCELOAD, then optional CLEAR, then BEDROCK, then either PASTE_SAVED or FLOOR, then
 * optional BORDER, and finish. The job's skip and restore flags pick the branches. finish releases
 * the forced chunks and marks the stored entry initialized and no longer busy.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Server-tick driven plot initialization / reset work (resumable across ticks). */
public final class PlotGenerator {

    private PlotGenerator() {
    }

    /** Advance job; returns null when finished. */
	    public static PlotJob advance(ServerLevel level, PlotStore store, PlotJob job) {
	        // All work of this step happens inside the scope opened by
	        // DraroLiaInternalWorldGen.enter(), which try-with-resources closes on every return
	        // path, including the yields below.
	        try (DraroLiaInternalWorldGen ignored = DraroLiaInternalWorldGen.enter()) {
	        PlotLayout.PlotBounds b = PlotLayout.bounds(store, job.index);
	        int bedY = DraroLiaConfig.BEDROCK_Y.get();
	        int topY = DraroLiaConfig.FLOOR_TOP_Y.get();
	        int buildMaxY = DraroLiaConfig.BUILD_MAX_Y.get();
	        // One budget is shared by whichever sweep or paste runs in this call, so each call
	        // writes a bounded number of blocks.
	        int budget = PlotChunkLoading.budgetForJobStep();

        return switch (job.phase) {
	            // Chunks are forced before any block is written, and finish or
	            // PlotJobs.cancelActive releases them.
	            case FORCELOAD -> {
	                PlotChunkLoading.forcePlotChunks(level, b);
	                if (job.skipClear) {
	                    // No clear phase: go straight to bedrock or floor.
	                    skipClearToBedrockOrFloor(job, bedY);
	                } else if (!job.clearAirAbove) {
	                    // No air clear requested: go straight to bedrock or floor.
                    skipClearToBedrockOrFloor(job, bedY);
                } else {
                    job.phase = PlotJob.Phase.CLEAR;
                    // CLEAR starts on the layer just above bedrock and climbs one Y per completed
                    // layer.
                    job.cursorY = bedY + 1;
	                    // Integer.MIN_VALUE on sweepX means no sweep is in progress, so the next
	                    // phase resets the sweep origin before painting.
	                    job.sweepX = Integer.MIN_VALUE;
	                }
	                yield job;
	            }
            case CLEAR -> {
                // Start a fresh sweep of the current layer.
	                if (job.sweepX == Integer.MIN_VALUE) {
	                    // clearAirAbove picks both the origin and the sweep used below, so they
	                    // always match, full rectangle or interior only.
	                    if (job.clearAirAbove) {
	                        resetFullSweep(job, b);
	                    } else {
	                        resetInteriorSweep(job, b);
	                    }
	                }
	                boolean doneLayer = job.clearAirAbove
	                        ? sweepFullRect(level, b, job, job.cursorY, Blocks.AIR.defaultBlockState(), budget)
	                        : sweepInteriorPlane(level, b, job, job.cursorY, Blocks.AIR.defaultBlockState(), budget);
	                // The layer is only partly painted and the sweep position is already saved in
	                // the job, so the same job is returned to resume next call.
	                if (!doneLayer) yield job;
                job.cursorY++;
	                job.sweepX = Integer.MIN_VALUE;
	                // buildMaxY is inclusive: with bedY 0 and buildMaxY 3, layers 1, 2 and 3 are
	                // cleared, and the phase changes once cursorY reaches 4.
	                if (job.cursorY > buildMaxY) {
	                    if (job.finishAfterClear) {
	                        // An air-only job ends here without bedrock, floor or border, and
	                        // finish returns null.
	                        yield finish(level, PlotStore.get(level.getServer().overworld()), job, b);
	                    }
	                    if (job.skipBedrock) {
	                        job.phase = PlotJob.Phase.FLOOR;
	                        // FLOOR starts at bedY + 1 here because cursorY has run past buildMaxY
	                        // during CLEAR.
	                        job.cursorY = bedY + 1;
	                        job.sweepX = Integer.MIN_VALUE;
	                    } else {
	                        job.phase = PlotJob.Phase.BEDROCK;
                        job.sweepX = Integer.MIN_VALUE;
                    }
                }
                yield job;
            }
            case BEDROCK -> {
	                if (job.sweepX == Integer.MIN_VALUE) {
	                    resetFullSweep(job, b);
	                }
	                boolean doneLayer = sweepFullRect(level, b, job, bedY, Blocks.BEDROCK.defaultBlockState(), budget);
	                if (!doneLayer) yield job;
	                // Bedrock is a single layer at bedY. The stored entry is then read to decide
	                // between pasting the saved layout and filling the floor.
	                PlotStore.PlotEntry afterBedrock = store.plot(job.index);
	                if (job.restoreSavedLayout && afterBedrock.hasSavedLayout
	                        && afterBedrock.savedLayout != null && !afterBedrock.savedLayout.isEmpty()) {
	                    job.phase = PlotJob.Phase.PASTE_SAVED;
	                    job.pasteIndex = 0;
	                    job.sweepX = Integer.MIN_VALUE;
	                } else {
	                    job.phase = PlotJob.Phase.FLOOR;
	                    job.cursorY = bedY + 1;
	                    job.sweepX = Integer.MIN_VALUE;
	                }
	                yield job;
	            }
            case PASTE_SAVED -> {
	                PlotStore.PlotEntry e = store.plot(job.index);
	                // The saved layout is checked again on every paste call, and if it is gone the
	                // job falls back to the floor fill.
	                if (!e.hasSavedLayout || e.savedLayout == null || e.savedLayout.isEmpty()) {
	                    job.phase = PlotJob.Phase.FLOOR;
	                    job.cursorY = bedY + 1;
	                    job.sweepX = Integer.MIN_VALUE;
	                    yield job;
	                }
	                // pasteStep advances job.pasteIndex with the same budget and returns true only
	                // once every placement has been written.
	                boolean donePaste = PlotSavedLayout.pasteStep(level, b, e.savedLayout, job, budget);
	                if (!donePaste) yield job;
	                if (job.kind == PlotJob.Kind.CLAIMED && !job.skipBorder) {
	                    job.phase = PlotJob.Phase.BORDER;
	                    yield job;
	                }
	                yield finish(level, store, job, b);
	            }
            case FLOOR -> {
	                if (job.sweepX == Integer.MIN_VALUE) {
	                    resetFullSweep(job, b);
	                }
	                // The floor is filled as solid layers from bedY + 1 up to FLOOR_TOP_Y
	                // inclusive, one whole rectangle per layer.
	                BlockState floor = job.floorBlock.defaultBlockState();
	                boolean doneLayer = sweepFullRect(level, b, job, job.cursorY, floor, budget);
	                if (!doneLayer) yield job;
                job.cursorY++;
	                job.sweepX = Integer.MIN_VALUE;
	                if (job.cursorY > topY) {
                    // Only claimed jobs without skipBorder get a BORDER step. All other jobs
                    // finish as soon as the top floor layer is done.
                    if (job.kind == PlotJob.Kind.CLAIMED && !job.skipBorder) {
                        job.phase = PlotJob.Phase.BORDER;
                        yield job;
                    }
                    yield finish(level, store, job, b);
                }
                yield job;
            }
            case BORDER -> {
                // The whole border ring is written in a single call without the budget, since it
                // touches only the rectangle's perimeter.
                applyClaimedBorder(level, b);
                yield finish(level, store, job, b);
            }
            // A job already in DONE yields null, just as a finished job does.
            case DONE -> null;
	        };
	        }
	    }

    /**
     * Used when CLEAR is skipped, so cursorY is set to bedY + 1 for FLOOR, while BEDROCK needs no
     * cursor because it always paints bedY.
     */
    private static void skipClearToBedrockOrFloor(PlotJob job, int bedY) {
        if (job.skipBedrock) {
            job.phase = PlotJob.Phase.FLOOR;
            job.cursorY = bedY + 1;
            job.sweepX = Integer.MIN_VALUE;
        } else {
            job.phase = PlotJob.Phase.BEDROCK;
            job.sweepX = Integer.MIN_VALUE;
        }
    }

    /**
     * Returns null so advance reports the job as finished. The entry flags are changed in the
     * store and setDirty makes sure they are persisted.
     */
    private static PlotJob finish(ServerLevel level, PlotStore store, PlotJob job, PlotLayout.PlotBounds b) {
        PlotChunkLoading.unforcePlotChunks(level, b);
        PlotStore.PlotEntry e = store.plot(job.index);
        e.initialized = true;
        e.busy = false;
        store.setDirty();
        return null;
    }

	    /**
	     * The interior origin is one block inside the plot on X and Z, the same bounds
	     * sweepInteriorPlane uses.
	     */
	    private static void resetInteriorSweep(PlotJob job, PlotLayout.PlotBounds b) {
	        job.sweepX = b.minX() + 1;
	        job.sweepZ = b.minZ() + 1;
	    }

	    private static void resetFullSweep(PlotJob job, PlotLayout.PlotBounds b) {
	        job.sweepX = b.minX();
	        job.sweepZ = b.minZ();
	    }

	    /**
	     * Sweep the rect with X/Z clamped to [min+1, max-1] so we never touch the plot border ring.
	     */
	    private static boolean sweepInteriorPlane(
	            ServerLevel level,
	            PlotLayout.PlotBounds b,
	            PlotJob job,
	            int y,
	            BlockState state,
	            int budget
	    ) {
	        int minX = b.minX() + 1;
	        int maxX = b.maxX() - 1;
	        int minZ = b.minZ() + 1;
	        int maxZ = b.maxZ() - 1;
	        var pos = new BlockPos.MutableBlockPos();
	        int remaining = budget;

	        // The sweep goes column by column in X, and within each column along Z, and only the
	        // first column resumes at the saved sweepZ.
	        for (int x = job.sweepX; x <= maxX; x++) {
	            int startZ = (x == job.sweepX) ? job.sweepZ : minZ;
	            for (int z = startZ; z <= maxZ; z++) {
	                pos.set(x, y, z);
	                level.setBlock(pos, state, 3);
	                // At least one block is written per call even with a budget of zero or less.
	                // The saved position points at the next block, rolling over to the next X
	                // column when the last Z was just written.
	                if (--remaining <= 0) {
	                    if (z == maxZ) {
	                        job.sweepX = x + 1;
	                        job.sweepZ = minZ;
	                    } else {
	                        job.sweepX = x;
	                        job.sweepZ = z + 1;
	                    }
	                    return false;
	                }
	            }
	        }
	        return true;
	    }

	    /** Paint one sweep; true when layer complete. */
	    private static boolean sweepFullRect(
	            ServerLevel level,
	            PlotLayout.PlotBounds b,
	            PlotJob job,
	            int y,
	            BlockState state,
	            int budget
	    ) {
	        // With bounds 0..3 on X and Z (16 blocks) and a budget of 5, the first call paints x=0
	        // for z 0 to 3 and then (1,0), and saves sweepX=1, sweepZ=1. The next call resumes at
	        // (1,1).
	        int minX = b.minX();
	        int maxX = b.maxX();
	        int minZ = b.minZ();
	        int maxZ = b.maxZ();
	        var pos = new BlockPos.MutableBlockPos();
	        int remaining = budget;

	        for (int x = job.sweepX; x <= maxX; x++) {
	            int startZ = (x == job.sweepX) ? job.sweepZ : minZ;
	            for (int z = startZ; z <= maxZ; z++) {
	                pos.set(x, y, z);
	                level.setBlock(pos, state, 3);
	                if (--remaining <= 0) {
	                    if (z == maxZ) {
	                        job.sweepX = x + 1;
	                        job.sweepZ = minZ;
	                    } else {
	                        job.sweepX = x;
	                        job.sweepZ = z + 1;
	                    }
	                    return false;
	                }
	            }
	        }
	        return true;
	    }

	    /**
	     * Walks the perimeter at FLOOR_TOP_Y once: the z0 edge, the x1 edge, the z1 edge
	     * backwards, then the x0 edge back toward z0, with each corner written only once.
	     */
	    private static void applyClaimedBorder(ServerLevel level, PlotLayout.PlotBounds b) {
	        int y = DraroLiaConfig.FLOOR_TOP_Y.get();
	        int x0 = b.minX();
	        int x1 = b.maxX();
	        int z0 = b.minZ();
	        int z1 = b.maxZ();
	        int run = 0;
	        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

	        for (int x = x0; x <= x1; x++) {
	            mpos.set(x, y, z0);
	            level.setBlock(mpos, borderRunBlock(run++).defaultBlockState(), 3);
	        }
	        for (int z = z0 + 1; z <= z1; z++) {
	            mpos.set(x1, y, z);
	            level.setBlock(mpos, borderRunBlock(run++).defaultBlockState(), 3);
	        }
	        for (int x = x1 - 1; x >= x0; x--) {
	            mpos.set(x, y, z1);
	            level.setBlock(mpos, borderRunBlock(run++).defaultBlockState(), 3);
	        }
	        // Stops before z0 because the corner (x0, z0) was written by the first loop. A 4 by 4
	        // plot gives 4 + 3 + 3 + 2 = 12 perimeter blocks.
	        for (int z = z1 - 1; z > z0; z--) {
	            mpos.set(x0, y, z);
	            level.setBlock(mpos, borderRunBlock(run++).defaultBlockState(), 3);
	        }
	    }

	    private static Block borderRunBlock(int positionIndex) {
	        // Positions 0 to 3 of every group of eight get black and 4 to 7 get yellow, so the
	        // ring shows runs of four. floorMod keeps the cycle non-negative.
	        int cycle = Math.floorMod(positionIndex, 8);
	        return cycle < 4 ? Blocks.BLACK_CONCRETE : Blocks.YELLOW_CONCRETE;
	    }
}
