// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a packet sent through the in-process link
// (T, vanilla's listener type, is unused).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
