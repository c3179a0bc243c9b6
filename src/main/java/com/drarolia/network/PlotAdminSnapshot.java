/*
 * Admin view of the plot grid, its cells and orphan-clear progress, sent in PlotAdminOpenPayload.
 */
package com.drarolia.network;

import java.util.List;

public record PlotAdminSnapshot(
		int plotsWide,
		int plotsHigh,
		int plotChunkSize,
		int gapChunks,
		List<PlotAdminCell> cells,
		int orphanClearPercent,
		int orphanClearVolumesRemaining) {
}
