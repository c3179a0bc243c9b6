// Stand-in for the network connection between the in-process server and client (not a Minecraft class).
// Keeps the payload types registered by PayloadRegistrar. Each custom payload packet is encoded with its registered
// STREAM_CODEC into a RegistryFriendlyByteBuf (id first), decoded again and queued for the other side:
// deliverToClient() runs client handlers (context player: setClientPlayer); MinecraftServer.tickServer() runs
// deliverToServer() (context player: the linked ServerPlayer, setServerPlayer or else the first one connected).
// Unregistered payloads and wrong directions throw.
package standin;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Link {
    public enum Direction { TO_SERVER, TO_CLIENT }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, Direction direction) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run(); // the host drives both sides on one thread, so this is the game thread
            return CompletableFuture.completedFuture(null);
        }
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTRY = new LinkedHashMap<>();
    private static final Deque<CustomPacketPayload> TO_CLIENT = new ArrayDeque<>();
    private static final Deque<CustomPacketPayload> TO_SERVER = new ArrayDeque<>();
    private static Player clientPlayer;
    private static ServerPlayer serverPlayer;

    private Link() {}

    public static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction) {
        if (REGISTRY.putIfAbsent(type.id(), new Registration<>(codec, handler, direction)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** The registered payload ids. */
    public static synchronized Set<ResourceLocation> registeredTypes() {
        return Set.copyOf(REGISTRY.keySet());
    }

    public static synchronized void setClientPlayer(Player player) {
        clientPlayer = player;
    }

    public static synchronized void setServerPlayer(ServerPlayer player) {
        serverPlayer = player;
    }

    public static synchronized ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Called by MinecraftServer.connect / disconnect. */
    public static synchronized void playerConnected(ServerPlayer player) {
        if (serverPlayer == null) serverPlayer = player;
    }

    public static synchronized void playerDisconnected(ServerPlayer player) {
        if (serverPlayer == player) {
            serverPlayer = null;
            TO_CLIENT.clear();
            TO_SERVER.clear();
        }
    }

    /** Called by ServerGamePacketListenerImpl.send: round-trips the payload, queued for the client when sent to the linked player. */
    public static synchronized CustomPacketPayload sendToClient(ServerPlayer target, Packet<?> packet) {
        if (!(packet instanceof ClientboundCustomPayloadPacket(CustomPacketPayload payload))) {
            throw new UnsupportedOperationException("Only custom payload packets are carried, got " + packet);
        }
        CustomPacketPayload decoded = roundTrip(payload, Direction.TO_CLIENT);
        if (target == serverPlayer) TO_CLIENT.add(decoded);
        return decoded;
    }

    /** Called by the client's ClientPacketListener.send: round-trips the payload, queued for the next server tick. */
    public static synchronized void sendToServer(Packet<?> packet) {
        if (!(packet instanceof ServerboundCustomPayloadPacket(CustomPacketPayload payload))) {
            throw new UnsupportedOperationException("Only custom payload packets are carried, got " + packet);
        }
        TO_SERVER.add(roundTrip(payload, Direction.TO_SERVER));
    }

    /** Runs the client handlers of the queued clientbound payloads; returns how many ran. */
    public static synchronized int deliverToClient() {
        int count = 0;
        for (CustomPacketPayload p; (p = TO_CLIENT.poll()) != null; count++) handle(REGISTRY.get(p.type().id()), p, clientPlayer);
        return count;
    }

    /** Runs the server handlers of the queued serverbound payloads (from MinecraftServer.tickServer). */
    public static synchronized int deliverToServer(MinecraftServer server) {
        int count = 0;
        for (CustomPacketPayload p; (p = TO_SERVER.poll()) != null; count++) {
            if (serverPlayer == null || serverPlayer.getServer() != server) throw new IllegalStateException("No player of " + server + " is linked");
            handle(REGISTRY.get(p.type().id()), p, serverPlayer);
        }
        return count;
    }

    /** Forgets registrations, queues and players (for a fresh host in the same JVM). */
    public static synchronized void reset() {
        REGISTRY.clear();
        TO_CLIENT.clear();
        TO_SERVER.clear();
        clientPlayer = null;
        serverPlayer = null;
    }

    private static CustomPacketPayload roundTrip(CustomPacketPayload payload, Direction direction) {
        ResourceLocation id = payload.type().id();
        Registration<?> reg = REGISTRY.get(id);
        if (reg == null) throw new IllegalStateException("Unregistered payload type " + id);
        if (reg.direction() != direction) throw new IllegalStateException("Payload " + id + " is registered " + reg.direction() + ", sent " + direction);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        try {
            buf.writeResourceLocation(id);
            encode(reg, buf, payload);
            CustomPacketPayload decoded = REGISTRY.get(buf.readResourceLocation()).codec().decode(buf);
            if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " was larger than expected, " + buf.readableBytes() + " bytes extra");
            return decoded;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void encode(Registration<T> reg, RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
        reg.codec().encode(buf, (T) payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(Registration<T> reg, CustomPacketPayload payload, Player player) {
        reg.handler().handle((T) payload, new Context(player));
    }
}
