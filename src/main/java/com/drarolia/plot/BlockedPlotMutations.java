/*
 * Decides whether a block may be placed, or right-clicked, in build-world plots, using a height
 * cap and block-id lists from the mod config. Placement checks run from deniesWorldMutation
 * through isBlockedBlock to isBlockedBlockId, each step turning a state into its registry id.
 * Right-click checks follow a parallel path with their own list.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockedPlotMutations {
    private BlockedPlotMutations() {
    }

    /**
     * True when {@code incoming} must not be placed at {@code pos} in build-world plots (block list or Y height).
     */
    public static boolean deniesWorldMutation(BlockPos pos, BlockState incoming) {
        // Null or air is never denied, so breaking or clearing a block always passes here, even
        // above the height cap.
        if (incoming == null || incoming.isAir()) {
            return false;
        }
        // The comparison is strictly greater: with a cap of 200, Y 200 goes on to the list check
        // and Y 201 is denied for any non-air block.
        if (pos.getY() > DraroLiaConfig.BUILD_MAX_Y.get()) {
            return true;
        }
        return isBlockedBlock(incoming);
    }

    public static boolean isBlockedBlock(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && isBlockedBlockId(id);
    }

    public static boolean isBlockedBlockId(ResourceLocation id) {
        // The ender chest is never blocked, whatever the lists say.
        if (id != null
                && id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                && id.getPath().equals("ender_chest")) {
            return false;
        }
        if (PlotExploitSanitizer.isDeniedBlockInBuildDimension(id)) {
            return true;
        }
        String s = id.toString();
        // Entries are trimmed and compared with the full namespace:path string, so "minecraft:tnt"
        // matches but a bare "tnt" does not.
        for (String entry : DraroLiaConfig.BLOCKED_BLOCK_PLACEMENTS.get()) {
            if (entry != null && s.equals(entry.trim())) {
                return true;
            }
        }
        return false;
    }

    /** True if players may not use their primary interaction (right-click) on this block. */
    public static boolean isRightClickBlockedBlock(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && isRightClickBlockedBlockId(id);
    }

    public static boolean isRightClickBlockedBlockId(ResourceLocation id) {
        // Unlike placement, no ender-chest exemption or sanitizer check applies here; only this
        // config list decides.
        String s = id.toString();
        for (String entry : DraroLiaConfig.BLOCKED_BLOCK_RIGHT_CLICKS.get()) {
            if (entry != null && s.equals(entry.trim())) {
                return true;
            }
        }
        return false;
    }
}
