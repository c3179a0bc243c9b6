/*
 * Server-to-client delivery of an export: a file name and a byte array that the client handler
 * gives to ClientHooks.savePlotExport.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlotExportPayload(String filename, byte[] nbtGzip) implements CustomPacketPayload {
	public static final Type<PlotExportPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "plot_export"));

	/**
	 * The name uses the standard 32767-character string limit. The array is capped at 32 × 1024 ×
	 * 1024 = 33,554,432 bytes, and a longer one fails to encode or decode.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotExportPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8,
			PlotExportPayload::filename,
			ByteBufCodecs.byteArray(32 * 1024 * 1024),
			PlotExportPayload::nbtGzip,
			PlotExportPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
