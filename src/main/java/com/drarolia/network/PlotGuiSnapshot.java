/*
 * Per-player plot screen state: ownership and status flags, the current floor, the selection box
 * corners with its block limit, and layout options.
 */
package com.drarolia.network;

public record PlotGuiSnapshot(
		int plotIndex,
		String plotLabel,
		boolean ownsPlot,
		boolean plotBusy,
		boolean plotInitialized,
		boolean inDraroLia,
		int floorIndex,
		boolean selectionReady,
		int minSelX,
		int minSelY,
		int minSelZ,
		int maxSelX,
		int maxSelY,
		int maxSelZ,
		boolean mayAdmin,
		int maxSelectionBlocks,
		String title,
		boolean hasSavedLayout,
		boolean hasCustomHome,
		boolean regenPrefersSavedLayout) {
}
