/*
 * Copies the non-air blocks inside a plot's border into an NBT tag with a palette, and later
 * pastes that tag into a plot a limited number of blocks per call. capture stores each distinct
 * block state once in the palette, then adds one entry per block that holds a palette index, x and
 * z relative to the interior corner, and an absolute y. pasteStep decodes the palette and walks
 * the entries from the job's pasteIndex, saving where it stopped so that repeated calls finish the
 * paste across ticks.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockPos.MutableBlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Cattura e re-paste a step del layout salvato (blocchi non-aria interni al plot).
 */
public final class PlotSavedLayout {
    private static final String TAG_VERSION = "v";
    private static final String TAG_BLOCKS = "blocks";
    private static final String TAG_PALETTE = "palette";
    private static final String TAG_OX = "ox";
    private static final String TAG_OY = "oy";
    private static final String TAG_OZ = "oz";

    private PlotSavedLayout() {
    }

    /**
     * The scan runs from one above the configured bedrock Y up to BUILD_MAX_Y inclusive, and
     * starts one block inside each plot edge so the border ring is left out; for minX 100 and maxX
     * 131 it covers x 101 to 130.
     */
    public static CompoundTag capture(ServerLevel level, PlotLayout.PlotBounds pb) {
        int bedY = DraroLiaConfig.BEDROCK_Y.get();
        int maxY = DraroLiaConfig.BUILD_MAX_Y.get();
        int maxX = pb.maxX() - 1;
        int maxZ = pb.maxZ() - 1;
        int minX = pb.minX() + 1;
        int minZ = pb.minZ() + 1;
        int minY = bedY + 1;

        List<BlockState> palette = new ArrayList<>();
        Map<BlockState, Integer> pi = new HashMap<>();
        ListTag blocks = new ListTag();
        MutableBlockPos p = new MutableBlockPos();

        for (int y = minY; y <= maxY; y++)
            for (int x = minX; x <= maxX; x++)
                for (int z = minZ; z <= maxZ; z++) {
                    p.set(x, y, z);
                    BlockState st = level.getBlockState(p);
                    if (st.isAir())
                        continue;
                    // The first time a state appears it is appended to the palette and gets the
                    // index size minus one; equal states found later reuse that index.
                    int idx = pi.computeIfAbsent(st, k -> {
                        palette.add(k);
                        return palette.size() - 1;
                    });
                    CompoundTag t = new CompoundTag();
                    // A block at x 105 with minX 101 is stored as 4; y stays absolute and
                    // pasteStep reads it as is.
                    t.putShort("x", (short) (x - minX));
                    t.putShort("y", (short) y);
                    t.putShort("z", (short) (z - minZ));
                    t.putInt("p", idx);
                    blocks.add(t);
                }

        ListTag palTag = new ListTag();
        for (BlockState st : palette)
            palTag.add(NbtUtils.writeBlockState(st));

        CompoundTag root = new CompoundTag();
        root.putInt(TAG_VERSION, 1);
        root.putInt(TAG_OX, minX);
        root.putInt(TAG_OY, minY);
        root.putInt(TAG_OZ, minZ);
        root.put(TAG_PALETTE, palTag);
        root.put(TAG_BLOCKS, blocks);
        return root;
    }

    /**
     * Returns true when nothing is left to paste and false when the budget runs out first, in
     * which case the caller passes the same job again to continue.
     */
    public static boolean pasteStep(ServerLevel level, PlotLayout.PlotBounds pb, CompoundTag root, PlotJob job,
            int budget) {
        try (var ignored = DraroLiaInternalWorldGen.enter()) {
            if (root == null || !root.contains(TAG_BLOCKS, Tag.TAG_LIST) || !root.contains(TAG_PALETTE, Tag.TAG_LIST))
                return true;

            ListTag palTag = root.getList(TAG_PALETTE, Tag.TAG_COMPOUND);
            ListTag blocks = root.getList(TAG_BLOCKS, Tag.TAG_COMPOUND);
            if (palTag.isEmpty() || blocks.isEmpty())
                return true;

            List<BlockState> palette = new ArrayList<>(palTag.size());
            for (int i = 0; i < palTag.size(); i++) {
                BlockState st = NbtUtils.readBlockState(
                        level.holderLookup(Registries.BLOCK), palTag.getCompound(i));
                palette.add(st);
            }

            int originX = pb.minX() + 1;
            int originZ = pb.minZ() + 1;
            int ox = root.contains(TAG_OX) ? root.getInt(TAG_OX) : originX;
            int oy = root.contains(TAG_OY) ? root.getInt(TAG_OY) : DraroLiaConfig.BEDROCK_Y.get() + 1;
            int oz = root.contains(TAG_OZ) ? root.getInt(TAG_OZ) : originZ;
            // Adding ox and then dx reduces to the offset plus this plot's interior corner, so the
            // layout follows the plot: saved ox 101, current minX 200, offset 4 gives 4 + 101 +
            // 100 = 205.
            int dx = originX - ox;
            int dz = originZ - oz;

            MutableBlockPos p = new MutableBlockPos();
            int used = 0;
            int i = job.pasteIndex;
            for (; i < blocks.size(); i++) {
                CompoundTag t = blocks.getCompound(i);
                int x = t.getShort("x") + ox + dx;
                int y = t.getShort("y");
                int z = t.getShort("z") + oz + dz;
                int idx = t.getInt("p");
                // An entry with an out-of-range palette index is skipped and does not count
                // against the budget.
                if (idx < 0 || idx >= palette.size())
                    continue;
                p.set(x, y, z);
                level.setBlock(p, palette.get(idx), 3);
                used++;
                // At least one block is placed per call while a valid entry remains, even when the
                // budget is zero or less.
                if (used >= budget) {
                    job.pasteIndex = i + 1;
                    return false;
                }
            }

            // After a full pass pasteIndex equals the list size, so a later call places nothing
            // and returns true.
            job.pasteIndex = i;
            return true;
        }
    }
}
