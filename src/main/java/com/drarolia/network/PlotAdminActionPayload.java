/*
 * Client-to-server admin request: an action number plus four integer arguments a, b, c and d,
 * passed in that order to PlotGameplayService.handleAdminAction.
 */
package com.drarolia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlotAdminActionPayload(
		int actionOrdinal,
		int a,
		int b,
		int c,
		int d) implements CustomPacketPayload {
	public static final Type<PlotAdminActionPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("build_dim", "plot_admin_action"));

	/**
	 * Five VarInts are written in record order. With every value at or below 127 the body is five
	 * bytes, and each negative value costs five bytes instead of one.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlotAdminActionPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT,
			PlotAdminActionPayload::actionOrdinal,
			ByteBufCodecs.VAR_INT,
			PlotAdminActionPayload::a,
			ByteBufCodecs.VAR_INT,
			PlotAdminActionPayload::b,
			ByteBufCodecs.VAR_INT,
			PlotAdminActionPayload::c,
			ByteBufCodecs.VAR_INT,
			PlotAdminActionPayload::d,
			PlotAdminActionPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
