/*
 * Wires the plot feature's six custom packets into NeoForge and routes them. Three
 * client-to-server payloads carry plot actions, admin actions and floor imports to
 * PlotGameplayService. Three server-to-client payloads open the plot GUI, open the admin GUI or
 * hand an export to ClientHooks. register must be given the mod event bus so that registerPayloads
 * runs when NeoForge fires its payload registration event. Each handler defers its work with
 * enqueueWork, and the send methods wrap a payload in a custom payload packet on the player's own
 * connection.
 */
package com.drarolia.network;

import com.drarolia.client.ClientHooks;
import com.drarolia.plot.PlotGameplayService;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class DraroLiaNetworking {
	private DraroLiaNetworking() {
	}

	public static void register(IEventBus modBus) {
		modBus.addListener(DraroLiaNetworking::registerPayloads);
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// Every payload registered below shares protocol version "1", which NeoForge compares
		// between client and server. Changing any codec's wire layout while keeping this string
		// lets the two sides read each other's bytes differently.
		PayloadRegistrar registrar = event.registrar("1");
		registrar.playToServer(PlotActionPayload.TYPE, PlotActionPayload.STREAM_CODEC, DraroLiaNetworking::handlePlotAction);
		registrar.playToServer(PlotImportFloorPayload.TYPE, PlotImportFloorPayload.STREAM_CODEC, DraroLiaNetworking::handlePlotImportFloor);
		registrar.playToServer(PlotAdminActionPayload.TYPE, PlotAdminActionPayload.STREAM_CODEC, DraroLiaNetworking::handlePlotAdminAction);
		registrar.playToClient(PlotGuiPayload.TYPE, PlotGuiPayload.STREAM_CODEC, DraroLiaNetworking::handleOpenGui);
		registrar.playToClient(PlotAdminOpenPayload.TYPE, PlotAdminOpenPayload.STREAM_CODEC, DraroLiaNetworking::handleOpenAdminGui);
		registrar.playToClient(PlotExportPayload.TYPE, PlotExportPayload.STREAM_CODEC, DraroLiaNetworking::handlePlotExport);
	}

	/**
	 * Payload handlers are invoked off the main thread, so enqueueWork moves the call onto the
	 * server thread before it touches game state. The ServerPlayer check skips the call for any
	 * other player type, and the two handlers below repeat this pattern.
	 */
	private static void handlePlotAction(PlotActionPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			Player player = ctx.player();
			if (player instanceof ServerPlayer sp) {
				PlotGameplayService.handleAction(sp, payload.actionOrdinal(), payload.extra());
			}
		});
	}

	private static void handlePlotImportFloor(PlotImportFloorPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			Player player = ctx.player();
			if (player instanceof ServerPlayer sp) {
				PlotGameplayService.importSavedFloorFromBytes(sp, payload.nbtGzip());
			}
		});
	}

	private static void handlePlotAdminAction(PlotAdminActionPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			Player player = ctx.player();
			if (player instanceof ServerPlayer sp) {
				PlotGameplayService.handleAdminAction(sp, payload.actionOrdinal(), payload.a(), payload.b(), payload.c(), payload.d());
			}
		});
	}

	/**
	 * Client-bound handlers likewise defer to the client's main thread before handing the decoded
	 * snapshot or bytes to ClientHooks.
	 */
	private static void handleOpenGui(PlotGuiPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> ClientHooks.openPlotGui(payload.snapshot()));
	}

	private static void handlePlotExport(PlotExportPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> ClientHooks.savePlotExport(payload.filename(), payload.nbtGzip()));
	}

	private static void handleOpenAdminGui(PlotAdminOpenPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> ClientHooks.openPlotAdminGui(payload.snapshot()));
	}

	/**
	 * Sends only to the given player; the snapshot is encoded by PlotGuiSnapshotCodec.
	 */
	public static void sendOpenGui(ServerPlayer player, PlotGuiSnapshot snapshot) {
		player.connection.send(new ClientboundCustomPayloadPacket(new PlotGuiPayload(snapshot)));
	}

	/**
	 * Admin cells must fit PlotAdminSnapshotCodec's limits of 256 characters per label and 128 per
	 * owner name.
	 */
	public static void sendOpenAdminGui(ServerPlayer player, PlotAdminSnapshot snapshot) {
		player.connection.send(new ClientboundCustomPayloadPacket(new PlotAdminOpenPayload(snapshot)));
	}

	/**
	 * nbtGzip is capped by PlotExportPayload's codec at 33,554,432 bytes.
	 */
	public static void sendPlotExport(ServerPlayer player, String filename, byte[] nbtGzip) {
		player.connection.send(new ClientboundCustomPayloadPacket(new PlotExportPayload(filename, nbtGzip)));
	}
}
