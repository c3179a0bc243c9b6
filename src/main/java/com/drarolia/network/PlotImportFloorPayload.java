/*
 * Client-to-server upload of a saved floor; the server handler passes the bytes to
 * PlotGameplayService.importSavedFloorFromBytes for the sending player.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client sends gzip NBT of a saved floor to import. */
public record PlotImportFloorPayload(byte[] nbtGzip) implements CustomPacketPayload {
	public static final Type<PlotImportFloorPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "plot_import_floor"));

	/**
	 * The array is length-prefixed and capped at 33,554,432 bytes. A larger upload is rejected
	 * while decoding, before any work is queued on the server thread.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotImportFloorPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.byteArray(32 * 1024 * 1024),
			PlotImportFloorPayload::nbtGzip,
			PlotImportFloorPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
