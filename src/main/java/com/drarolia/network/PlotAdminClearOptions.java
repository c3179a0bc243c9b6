package com.drarolia.network;

/** Bit flags for extra targets of admin bulk actions. */
public final class PlotAdminClearOptions {
	private PlotAdminClearOptions() {
	}

	/**
	 * Flags combine with bitwise OR. For example, INCLUDE_AIR | INCLUDE_GAP == 3, and both helpers
	 * then return true.
	 */
	public static final int INCLUDE_AIR = 1;
	public static final int INCLUDE_GAP = 1 << 1;

	public static boolean includeAir(int mask) {
		return (mask & INCLUDE_AIR) != 0;
	}

	public static boolean includeGap(int mask) {
		return (mask & INCLUDE_GAP) != 0;
	}
}
