// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players connected to the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    /** Stand-in: called by MinecraftServer.connect. */
    public void addPlayer(ServerPlayer player) {
        // Only appends the player, while Minecraft's placeNewPlayer also sets up its connection
        // and level.
        players.add(player);
    }
}
