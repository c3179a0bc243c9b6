// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player on the server. Messages sent to
// it are kept in order (receivedMessages()); teleporting to another level moves it between the levels' player lists
// and posts PlayerChangedDimensionEvent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> receivedMessages = new ArrayList<>();
    public ServerGamePacketListenerImpl connection;

    /** Stand-in constructor: vanilla also takes the client's settings. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), getPermissionLevel(), server, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    /** Stand-in: every chat / system / action-bar message sent to this player, oldest first (mutable, so tests may clear it). */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    /**
     * yRot and xRot are ignored here; Minecraft applies them as the new facing.
     */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        ServerLevel old = serverLevel();
        setPos(x, y, z);
        // Same level: only the position changes; Minecraft also sends the client the new position.
        if (old == newLevel) return;
        ResourceKey<Level> from = old.dimension();
        old.removePlayerImmediately(this);
        setLevel(newLevel);
        newLevel.addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, newLevel.dimension()));
    }

    public void setExperienceLevels(int level) {
        experienceLevel = level;
    }

    public void setExperiencePoints(int points) {
        float needed = getXpNeededForNextLevel();
        float max = (needed - 1.0F) / needed;
        experienceProgress = Math.max(0.0F, Math.min(max, points / needed));
    }
}
