// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: the receiving player and the main-thread
// work queue of a payload being handled.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player on this side: the sender on the server, the local player on the client. */
    Player player();

    /** Runs the work on the game thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
