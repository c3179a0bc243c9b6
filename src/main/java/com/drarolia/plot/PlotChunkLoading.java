package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.server.level.ServerLevel;

/** Keeps a plot's chunks loaded while work runs on it, and the block budget of the current job step. */
public final class PlotChunkLoading {
    /** Budget set by {@link #runWithPlotGenBudget}, or 0 outside it. */
    private static int plotGenBudget;

    private PlotChunkLoading() {
    }

    public static void forcePlotChunks(ServerLevel level, PlotLayout.PlotBounds bounds) {
        setForced(level, bounds, true);
    }

    public static void unforcePlotChunks(ServerLevel level, PlotLayout.PlotBounds bounds) {
        setForced(level, bounds, false);
    }

    private static void setForced(ServerLevel level, PlotLayout.PlotBounds bounds, boolean forced) {
        for (int cx = bounds.minX() >> 4; cx <= bounds.maxX() >> 4; cx++) {
            for (int cz = bounds.minZ() >> 4; cz <= bounds.maxZ() >> 4; cz++) {
                level.setChunkForced(cx, cz, forced);
            }
        }
    }

    public static void runWithPlotGenBudget(int budget, Runnable work) {
        int previous = plotGenBudget;
        plotGenBudget = budget;
        try {
            work.run();
        } finally {
            plotGenBudget = previous;
        }
    }

    public static int budgetForJobStep() {
        return plotGenBudget > 0 ? plotGenBudget : DraroLiaConfig.BLOCKS_PER_TICK.get();
    }
}
