// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket:
// server-to-client packet wrapping a mod payload (encoded by standin.Link with the registered codec).
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Void> {
}
