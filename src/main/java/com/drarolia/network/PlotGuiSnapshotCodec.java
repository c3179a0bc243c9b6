/*
 * Hand-written wire format for PlotGuiSnapshot that writes all twenty fields in record order,
 * using fixed-size ints rather than the VarInts of the admin codec.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

final class PlotGuiSnapshotCodec {
	private PlotGuiSnapshotCodec() {
	}

	static final StreamCodec<RegistryFriendlyByteBuf, PlotGuiSnapshot> CODEC = new StreamCodec<>() {
		@Override
		public PlotGuiSnapshot decode(RegistryFriendlyByteBuf buf) {
			// Constructor arguments are evaluated left to right, so these reads follow record
			// order and must match encode exactly. Each int is a fixed four bytes, so negative
			// selection coordinates cost no more than positive ones.
			return new PlotGuiSnapshot(
					buf.readInt(),
					buf.readUtf(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readInt(),
					buf.readBoolean(),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readBoolean(),
					buf.readInt(),
					buf.readUtf(),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readBoolean());
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buf, PlotGuiSnapshot s) {
			buf.writeInt(s.plotIndex());
			// plotLabel and title use the default 32767-character limit on both sides.
			buf.writeUtf(s.plotLabel());
			buf.writeBoolean(s.ownsPlot());
			buf.writeBoolean(s.plotBusy());
			buf.writeBoolean(s.plotInitialized());
			buf.writeBoolean(s.inDraroLia());
			buf.writeInt(s.floorIndex());
			buf.writeBoolean(s.selectionReady());
			buf.writeInt(s.minSelX());
			buf.writeInt(s.minSelY());
			buf.writeInt(s.minSelZ());
			buf.writeInt(s.maxSelX());
			buf.writeInt(s.maxSelY());
			buf.writeInt(s.maxSelZ());
			buf.writeBoolean(s.mayAdmin());
			buf.writeInt(s.maxSelectionBlocks());
			buf.writeUtf(s.title());
			buf.writeBoolean(s.hasSavedLayout());
			buf.writeBoolean(s.hasCustomHome());
			buf.writeBoolean(s.regenPrefersSavedLayout());
		}
	};
}
