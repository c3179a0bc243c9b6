// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection;
// send() hands the packet to the in-process link to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public void send(Packet<?> packet) {
        standin.Link.sendToServer(packet);
    }
}
