/*
 * Client-to-server request carrying an action number and one extra integer, which the server
 * handler forwards unchanged to PlotGameplayService.handleAction.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlotActionPayload(int actionOrdinal, int extra) implements CustomPacketPayload {
	public static final Type<PlotActionPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "plot_action"));

	/**
	 * Both fields are VarInts written in this order. A small value such as 3 takes one byte, while
	 * any negative value takes five.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotActionPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT,
			PlotActionPayload::actionOrdinal,
			ByteBufCodecs.VAR_INT,
			PlotActionPayload::extra,
			PlotActionPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
