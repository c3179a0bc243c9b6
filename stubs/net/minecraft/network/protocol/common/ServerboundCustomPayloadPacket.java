// Stand-in for Minecraft's net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket:
// client-to-server packet wrapping a mod payload (encoded by standin.Link with the registered codec).
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Void> {
}
