/*
 * Server-to-client message that opens the plot screen. DraroLiaNetworking.sendOpenGui wraps a
 * PlotGuiSnapshot in it, and the client handler passes the snapshot to ClientHooks.openPlotGui.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlotGuiPayload(PlotGuiSnapshot snapshot) implements CustomPacketPayload {
	public static final Type<PlotGuiPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "open_plot_gui"));

	/**
	 * The body is just the snapshot in PlotGuiSnapshotCodec's layout.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotGuiPayload> STREAM_CODEC = StreamCodec.composite(
			PlotGuiSnapshotCodec.CODEC,
			PlotGuiPayload::snapshot,
			PlotGuiPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
