// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client-side player (no level on the
// stand-in client); chat and action-bar messages it is shown are kept in receivedMessages().
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final List<Component> received = new CopyOnWriteArrayList<>();

    public LocalPlayer(GameProfile profile) { super(null, profile); }

    /**
     * Ignores actionBar, which Minecraft uses to pick the action bar.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) { received.add(message); }

    @Override
    public void sendSystemMessage(Component message) { received.add(message); }

    /** Stand-in: every message shown to this player, in order. */
    public List<Component> receivedMessages() { return List.copyOf(received); }

    public void clearReceivedMessages() { received.clear(); }
}
