package com.drarolia.network;

/** Confirmation bit flags for admin actions. */
public final class PlotAdminConfirmMask {
	private PlotAdminConfirmMask() {
	}

	/**
	 * Distinct bits, so both confirmations can be sent together as 3.
	 */
	public static final int UNCLAIMED = 1;
	public static final int CLAIMED = 1 << 1;
}
