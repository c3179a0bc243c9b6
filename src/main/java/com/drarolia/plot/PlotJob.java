package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import net.minecraft.world.level.block.Block;

/** Resumable plot work spread across ticks. */
public final class PlotJob {
    public enum Kind {
	        /** Unclaimed tile; no border ring. */
	    UNCLAIMED,
        /** Claimed plot; gets the black/yellow border ring. */
        CLAIMED
    }

    public enum Phase {
        /** Force-load the plot chunks. */
        FORCELOAD,
        /**
         * Sets blocks above bedrock to air up to BUILD_MAX_Y. This only runs when clearAirAbove is
         * set.
         */
        CLEAR,
        /**
         * Fills the single BEDROCK_Y layer.
         */
        BEDROCK,
        /**
         * Fills bedY + 1 through FLOOR_TOP_Y with floorBlock.
         */
        FLOOR,
        /** Paste the saved layout instead of the floor fill (before border). */
        PASTE_SAVED,
        /**
         * Draws the striped ring at FLOOR_TOP_Y in one step, for claimed jobs only.
         */
        BORDER,
        DONE
    }

    public final int index;
    public final Kind kind;
    public final Block floorBlock;

    public Phase phase = Phase.FORCELOAD;
    public int cursorY;
    public int blocksBudgetRemaining;

    /** Resume row-major sweep (x,z) for current layer sweep. */
    public int sweepX;
    public int sweepZ;

    /** Skip the air-clear phase. */
    public final boolean skipClear;
    /** Skip the bedrock layer. */
    public final boolean skipBedrock;

    /** Skip plot border ring. */
    public final boolean skipBorder;

    /** Paste the plot's saved layout after bedrock instead of the floor fill. */
    public boolean restoreSavedLayout;

    /** Next PlotSavedLayout.Placement index during PASTE_SAVED. */
    public int pasteIndex;

    /**
     * When true, CLEAR sweeps the full plot box to {@code BUILD_MAX_Y} (including interior air).
     * When false, only bedrock + FLOOR fill run.
     */
    public boolean clearAirAbove;

    /** Complete after CLEAR reaches {@code BUILD_MAX_Y} (without bedrock / floor). */
    public boolean finishAfterClear;

    public PlotJob(int index, Kind kind, Block floorBlock, boolean skipClear, boolean skipBedrock, boolean skipBorder) {
        this.index = index;
        this.kind = kind;
        this.floorBlock = floorBlock;
        this.skipClear = skipClear;
        this.skipBedrock = skipBedrock;
        this.skipBorder = skipBorder;
        // cursorY and the MIN_VALUE sweep marker start as for a fresh layer. The bedrock level is
        // read from config when the job is built.
        this.cursorY = DraroLiaConfig.BEDROCK_Y.get() + 1;
        this.sweepX = Integer.MIN_VALUE;
        this.sweepZ = Integer.MIN_VALUE;
    }
}
