// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, level, UUID and removal state.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity implements CommandSource {
    private Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private final UUID uuid = UUID.randomUUID();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RegistryAccess registryAccess() {
        return level == null ? RegistryAccess.BUILT_IN : level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // Gives the Java class name, where Minecraft shows the custom name or the entity type's
        // name.
        return Component.literal(getClass().getSimpleName());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void discard() {
        // Only sets the flag, while Minecraft also removes the entity from its level.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Non-player entities ignore messages, as in vanilla.
    }
}
