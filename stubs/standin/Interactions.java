// Stand-in for the client/server interaction packets a player's clicks cause (not a Minecraft class): posts the NeoForge
// events vanilla's ServerPlayerGameMode fires, so the host and tests can act like a player.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Unlike ServerPlayerGameMode, only the events are posted: nothing is used or broken when no
 * listener cancels.
 */
public final class Interactions {
    private Interactions() {}

    /** Right-clicks the block with the main hand; returns true when a listener cancelled it. */
    public static boolean useItemOn(ServerPlayer player, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled();
    }

    /** Left-clicks (starts breaking) the block; returns true when a listener cancelled it. */
    public static boolean attack(ServerPlayer player, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos)).isCanceled();
    }

    /** Places the state as the player would; cancelling EntityPlaceEvent restores the old state. Returns whether it stayed placed. */
    public static boolean placeBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        ServerLevel level = player.serverLevel();
        BlockState old = level.getBlockState(pos);
        if (!level.setBlock(pos, state, 3)) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player)).isCanceled()) {
            level.setBlock(pos, old, 3);
            return false;
        }
        return true;
    }
}
