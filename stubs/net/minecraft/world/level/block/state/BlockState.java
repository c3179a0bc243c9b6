// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: here just the one state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    /**
     * Only Blocks.AIR counts here. Vanilla also treats cave air and void air as air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    @Override public String toString() { return block.toString(); }
}
