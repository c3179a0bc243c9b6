/*
 * Hand-written wire format for PlotAdminSnapshot: four grid VarInts, a cell count, the seven
 * fields of each cell, then the two orphan-clear VarInts. Decode reads in exactly the order encode
 * writes, so any field change must be made on both sides.
 */
package com.drarolia.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

final class PlotAdminSnapshotCodec {
	private PlotAdminSnapshotCodec() {
	}

	static final StreamCodec<RegistryFriendlyByteBuf, PlotAdminSnapshot> CODEC = new StreamCodec<>() {
		@Override
		public PlotAdminSnapshot decode(RegistryFriendlyByteBuf buf) {
			int w = buf.readVarInt();
			int h = buf.readVarInt();
			int cs = buf.readVarInt();
			int g = buf.readVarInt();
			int n = buf.readVarInt();
			// n comes from the sender and presizes the list; a count of 0 gives an empty list and
			// goes straight to the orphan fields.
			List<PlotAdminCell> cells = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				cells.add(new PlotAdminCell(
						buf.readVarInt(),
						buf.readUtf(256),
						buf.readBoolean(),
						buf.readBoolean(),
						buf.readBoolean(),
						buf.readUtf(128),
						buf.readVarInt()));
			}
			int orphanPct = buf.readVarInt();
			int orphanVol = buf.readVarInt();
			return new PlotAdminSnapshot(w, h, cs, g, cells, orphanPct, orphanVol);
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buf, PlotAdminSnapshot s) {
			buf.writeVarInt(s.plotsWide());
			buf.writeVarInt(s.plotsHigh());
			buf.writeVarInt(s.plotChunkSize());
			buf.writeVarInt(s.gapChunks());
			buf.writeVarInt(s.cells().size());
			for (PlotAdminCell c : s.cells()) {
				buf.writeVarInt(c.index());
				buf.writeUtf(c.label(), 256);
				buf.writeBoolean(c.claimed());
				buf.writeBoolean(c.busy());
				buf.writeBoolean(c.initialized());
				// A null ownerName is sent as an empty string, so decoded cells hold "" there,
				// never null. A label over 256 or an owner over 128 characters makes encoding
				// fail.
				buf.writeUtf(c.ownerName() == null ? "" : c.ownerName(), 128);
				buf.writeVarInt(c.jobProgressPercent());
			}
			buf.writeVarInt(s.orphanClearPercent());
			buf.writeVarInt(s.orphanClearVolumesRemaining());
		}
	};
}
