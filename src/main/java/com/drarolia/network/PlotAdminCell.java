/*
 * One plot's entry in PlotAdminSnapshot.cells, encoded by PlotAdminSnapshotCodec.
 */
package com.drarolia.network;

public record PlotAdminCell(
		int index,
		String label,
		boolean claimed,
		boolean busy,
		boolean initialized,
		String ownerName,
		int jobProgressPercent) {
}
