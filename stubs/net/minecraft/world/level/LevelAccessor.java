// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: block reads/writes shared by levels.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    MinecraftServer getServer();

    boolean isClientSide();

    RegistryAccess registryAccess();
}
