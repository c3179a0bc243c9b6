/*
 * Server-to-client message that carries a PlotAdminSnapshot to open the admin screen.
 * DraroLiaNetworking.sendOpenAdminGui builds it, and the client handler passes the snapshot to
 * ClientHooks.openPlotAdminGui.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlotAdminOpenPayload(PlotAdminSnapshot snapshot) implements CustomPacketPayload {
	public static final Type<PlotAdminOpenPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "open_plot_admin_gui"));

	/**
	 * The whole body is the snapshot as written by PlotAdminSnapshotCodec.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotAdminOpenPayload> STREAM_CODEC =
			StreamCodec.composite(
					PlotAdminSnapshotCodec.CODEC,
					PlotAdminOpenPayload::snapshot,
					PlotAdminOpenPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
