// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; send() hands
// custom payload packets to standin.Link, which encodes and decodes them and queues them for the linked client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Link;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<CustomPacketPayload> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(Link.sendToClient(player, packet));
    }

    /** Stand-in: the decoded payloads sent to this player, oldest first (mutable, so tests may clear it). */
    public List<CustomPacketPayload> sentPayloads() {
        return sent;
    }
}
