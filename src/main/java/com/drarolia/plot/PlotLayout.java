/*
 * Maps row-major plot indices to block rectangles on a square grid, where each slot is plot chunks
 * plus gap chunks wide and plot i sits at column i % plotsPerRow, row i / plotsPerRow. The
 * store-based methods read the effective grid shape from PlotStore, and the overloads that take
 * explicit dimensions compute the same geometry for any shape, such as a grid before a resize. Gap
 * strips and their crossings come back as PlotBounds with negative synthetic indices and "gap"
 * labels, so they cannot be mistaken for real plots. Labels such as A1 convert in both directions,
 * and indexAtBlock turns a block position back into a plot index.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Square plots in a grid with gaps between them. Index math is row-major regardless of which plots are claimed.
 *
 * <p>Footprints ({@link PlotBounds#minX()}/… and {@link #bounds(PlotStore, int)}) are the square plot region for each
 * index. Plots are packed with a stride of plot chunks plus gap chunks (×16 blocks), leaving the gap chunks as void
 * between neighbors; NW corners are multiples of that stride.
 */
public final class PlotLayout {

    /**
     * All min/max values are inclusive block coordinates, and each center is the floored midpoint;
     * a 64-block plot at X 0..63 has centerX 31.
     */
    public record PlotBounds(
            int index,
            int row,
            int col,
            String label,
            int minX,
            int maxX,
            int minZ,
            int maxZ,
            int centerX,
            int centerZ
    ) {
        /**
         * Only X and Z carry meaning; Y is fixed at 0.
         */
        public BlockPos nwCorner() {
            return new BlockPos(minX, 0, minZ);
        }

        public BlockPos teleportPos() {
            // TELEPORT_Y is read from config on every call, so config changes take effect without
            // rebuilding bounds.
            return new BlockPos(centerX, DraroLiaConfig.TELEPORT_Y.get(), centerZ);
        }
    }

    private PlotLayout() {
    }

    /** Square plot side length in chunks (16 blocks per chunk). */
    public static int chunkSize(PlotStore store) {
        return store.effectivePlotChunkSize();
    }

    public static int gapChunkSize(PlotStore store) {
        return store.effectiveGapChunkSize();
    }

    public static int plotsPerRow(PlotStore store) {
        return store.effectivePlotsPerRow();
    }

    public static int prebuildRows(PlotStore store) {
        return store.effectivePrebuildRows();
    }

    /**
     * For example, 4 chunks gives 64 blocks.
     */
    public static int plotBlockSize(PlotStore store) {
        return chunkSize(store) * 16;
    }

    /**
     * With 4 plot chunks and 1 gap chunk the stride is 80, so column 1 starts at X 80 and X 64..79
     * is gap.
     */
    public static int strideBlocks(PlotStore store) {
        return (chunkSize(store) + gapChunkSize(store)) * 16;
    }

    /**
     * Zero or negative when either dimension is not positive, which the bounds methods treat as an
     * empty grid.
     */
    public static int totalPlots(PlotStore store) {
        return plotsPerRow(store) * prebuildRows(store);
    }

    public static PlotBounds bounds(PlotStore store, int index) {
        int total = totalPlots(store);
        // An empty grid yields an all-zero placeholder labelled "?", which looks like plot 0
        // except for its label.
        if (total <= 0) {
            return new PlotBounds(0, 0, 0, "?", 0, 0, 0, 0, 0, 0);
        }
        // Out-of-range indices snap to the nearest plot instead of failing: -5 becomes 0 and total
        // + 3 becomes total - 1.
        int i = Mth.clamp(index, 0, total - 1);
        // Example with 3 per row, stride 80 and 64-block plots: index 7 is row 2, col 1 (B3), so
        // minX 80, maxX 143, minZ 160, maxZ 223.
        int row = i / plotsPerRow(store);
        int col = i % plotsPerRow(store);
        int minX = col * strideBlocks(store);
        int minZ = row * strideBlocks(store);
        int maxX = minX + plotBlockSize(store) - 1;
        int maxZ = minZ + plotBlockSize(store) - 1;
        // The width is even, so the floored midpoint is the block just west or north of the true
        // center.
        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        return new PlotBounds(i, row, col, label(col, row), minX, maxX, minZ, maxZ, centerX, centerZ);
    }

    /**
     * Same geometry as {@link #bounds(PlotStore, int)} but for arbitrary grid parameters.
     */
    public static PlotBounds boundsWithDimensions(
            int index, int plotsPerRow, int prebuildRows, int plotChunks, int gapChunks) {
        // Identical arithmetic to bounds, but nothing is read from a store.
        int total = plotsPerRow * prebuildRows;
        if (total <= 0) {
            return new PlotBounds(0, 0, 0, "?", 0, 0, 0, 0, 0, 0);
        }
        int i = Mth.clamp(index, 0, total - 1);
        int row = i / plotsPerRow;
        int col = i % plotsPerRow;
        int pbs = plotChunks * 16;
        int stride = (plotChunks + gapChunks) * 16;
        int minX = col * stride;
        int minZ = row * stride;
        int maxX = minX + pbs - 1;
        int maxZ = minZ + pbs - 1;
        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        return new PlotBounds(i, row, col, label(col, row), minX, maxX, minZ, maxZ, centerX, centerZ);
    }

    /**
     * Gap strips between adjacent plots: strips between columns first, then strips between rows.
     * Empty when {@code gapChunks <= 0} or no neighbors.
     */
    public static List<PlotBounds> interPlotGapFootprints(PlotStore store) {
        int gapBlocks = gapChunkSize(store) * 16;
        // Without gap chunks the plots touch, so there are no strips to return.
        if (gapBlocks <= 0) {
            return List.of();
        }
        int w = plotsPerRow(store);
        int h = prebuildRows(store);
        int p = plotBlockSize(store);
        int s = strideBlocks(store);
        ArrayList<PlotBounds> out = new ArrayList<>();
        // Ids count up from -10,000, keeping them below 0 while fewer than 10,000 strips are
        // produced.
        int syntheticIndex = -10_000;
        for (int r = 0; r < h; r++) {
            // Strips between columns: each row has w - 1 of them, spanning only the plot's Z
            // range, so crossings are excluded; with p 64 and s 80 the first one is X 64..79, Z
            // 0..63.
            for (int c = 0; c < w - 1; c++) {
                int minX = c * s + p;
                int maxX = minX + gapBlocks - 1;
                int minZ = r * s;
                int maxZ = r * s + p - 1;
                out.add(new PlotBounds(
                        syntheticIndex++,
                        r,
                        c,
                        "gap",
                        minX,
                        maxX,
                        minZ,
                        maxZ,
                        (minX + maxX) / 2,
                        (minZ + maxZ) / 2));
            }
        }
        // Strips between rows: each of the first h - 1 rows has one below every column, spanning
        // that column's X range.
        for (int r = 0; r < h - 1; r++) {
            for (int c = 0; c < w; c++) {
                int minX = c * s;
                int maxX = c * s + p - 1;
                int minZ = r * s + p;
                int maxZ = minZ + gapBlocks - 1;
                out.add(new PlotBounds(
                        syntheticIndex++,
                        r,
                        c,
                        "gap",
                        minX,
                        maxX,
                        minZ,
                        maxZ,
                        (minX + maxX) / 2,
                        (minZ + maxZ) / 2));
            }
        }
        return out;
    }

    /**
     * Horizontal and vertical gap strips of a single plot index that border adjacent columns/rows in the grid.
     * Does not include intersection squares at grid crossings.
     *
     * @param index row-major plot index
     */
    public static List<PlotBounds> neighboringGapFootprints(PlotStore store, int index) {
        int gapBlocks = gapChunkSize(store) * 16;
        if (gapBlocks <= 0) {
            return List.of();
        }
        int w = plotsPerRow(store);
        int h = prebuildRows(store);
        int total = totalPlots(store);
        // Unlike bounds, an out-of-range index gives an empty list rather than being clamped.
        if (total <= 0 || index < 0 || index >= total) {
            return List.of();
        }
        int row = index / w;
        int col = index % w;
        int p = plotBlockSize(store);
        int s = strideBlocks(store);
        ArrayList<PlotBounds> out = new ArrayList<>(4);
        // Each index gets its own block of ten ids below -70,000, and at most four are used.
        int sid = -70_000 - index * 10;

        // West strip, which lies east of the previous column's plot.
        if (col > 0) {
            int minX = (col - 1) * s + p;
            int maxX = minX + gapBlocks - 1;
            int minZ = row * s;
            int maxZ = row * s + p - 1;
            out.add(new PlotBounds(sid++, row, col, "gap~", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
        }
        // East strip, present unless this is the last column.
        if (col < w - 1) {
            int minX = col * s + p;
            int maxX = minX + gapBlocks - 1;
            int minZ = row * s;
            int maxZ = row * s + p - 1;
            out.add(new PlotBounds(sid++, row, col, "gap~", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
        }
        // North strip, which lies south of the previous row's plot.
        if (row > 0) {
            int minX = col * s;
            int maxX = col * s + p - 1;
            int minZ = (row - 1) * s + p;
            int maxZ = minZ + gapBlocks - 1;
            out.add(new PlotBounds(sid++, row, col, "gap~", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
        }
        // South strip, present unless this is the last row; the list order is therefore west,
        // east, north, south.
        if (row < h - 1) {
            int minX = col * s;
            int maxX = col * s + p - 1;
            int minZ = row * s + p;
            int maxZ = minZ + gapBlocks - 1;
            out.add(new PlotBounds(sid++, row, col, "gap~", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
        }
        return out;
    }

    /** Vertical gap strip between plot column {@code betweenCol} and {@code betweenCol + 1} at {@code row}. */
    public static Optional<PlotBounds> verticalGapStrip(
            int betweenCol, int row, int plotsWide, int plotsHigh, int plotChunks, int gapChunks) {
        int gapBlocks = gapChunks * 16;
        if (gapBlocks <= 0 || plotsWide <= 0 || plotsHigh <= 0) {
            return Optional.empty();
        }
        // The strip must have a column on both sides, so the last column has no strip after it.
        if (betweenCol < 0 || betweenCol >= plotsWide - 1 || row < 0 || row >= plotsHigh) {
            return Optional.empty();
        }
        int p = plotChunks * 16;
        int s = (plotChunks + gapChunks) * 16;
        int minX = betweenCol * s + p;
        int maxX = minX + gapBlocks - 1;
        int minZ = row * s;
        int maxZ = row * s + p - 1;
        // For example, betweenCol 2 and row 3 give id -520,003.
        int sid = -500_000 - betweenCol * 10_000 - row;
        return Optional.of(new PlotBounds(
                sid, row, betweenCol, "gap|", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
    }

    /**
     * Reads the current grid from the store and delegates to the explicit-dimension version.
     */
    public static Optional<PlotBounds> verticalGapStrip(PlotStore store, int betweenCol, int row) {
        return verticalGapStrip(
                betweenCol, row, plotsPerRow(store), prebuildRows(store), chunkSize(store), gapChunkSize(store));
    }

    /** Horizontal gap strip between plot rows {@code betweenRow} and {@code betweenRow + 1} at {@code col}. */
    public static Optional<PlotBounds> horizontalGapStrip(
            int col, int betweenRow, int plotsWide, int plotsHigh, int plotChunks, int gapChunks) {
        int gapBlocks = gapChunks * 16;
        if (gapBlocks <= 0 || plotsWide <= 0 || plotsHigh <= 0) {
            return Optional.empty();
        }
        // The strip must have a row on both sides, so the last row has no strip below it.
        if (col < 0 || col >= plotsWide || betweenRow < 0 || betweenRow >= plotsHigh - 1) {
            return Optional.empty();
        }
        int p = plotChunks * 16;
        int s = (plotChunks + gapChunks) * 16;
        int minX = col * s;
        int maxX = col * s + p - 1;
        int minZ = betweenRow * s + p;
        int maxZ = minZ + gapBlocks - 1;
        // For example, col 1 and betweenRow 0 give id -610,000.
        int sid = -600_000 - col * 10_000 - betweenRow;
        return Optional.of(new PlotBounds(
                sid, betweenRow, col, "gap—", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
    }

    /**
     * Reads the current grid from the store and delegates to the explicit-dimension version.
     */
    public static Optional<PlotBounds> horizontalGapStrip(PlotStore store, int col, int betweenRow) {
        return horizontalGapStrip(
                col, betweenRow, plotsPerRow(store), prebuildRows(store), chunkSize(store), gapChunkSize(store));
    }

    /** Square at the crossing of vertical strip {@code betweenCol} and horizontal strip {@code betweenRow}. */
    public static Optional<PlotBounds> gapIntersection(
            int betweenCol, int betweenRow, int plotsWide, int plotsHigh, int plotChunks, int gapChunks) {
        int gapBlocks = gapChunks * 16;
        if (gapBlocks <= 0 || plotsWide <= 0 || plotsHigh <= 0) {
            return Optional.empty();
        }
        if (betweenCol < 0 || betweenCol >= plotsWide - 1 || betweenRow < 0 || betweenRow >= plotsHigh - 1) {
            return Optional.empty();
        }
        int p = plotChunks * 16;
        int s = (plotChunks + gapChunks) * 16;
        // Both axes fall in gap range; with p 64 and s 80, crossing (0,0) covers X 64..79 and Z
        // 64..79.
        int minX = betweenCol * s + p;
        int maxX = minX + gapBlocks - 1;
        int minZ = betweenRow * s + p;
        int maxZ = minZ + gapBlocks - 1;
        int sid = -700_000 - betweenCol * 10_000 - betweenRow;
        return Optional.of(new PlotBounds(
                sid, betweenRow, betweenCol, "gap+", minX, maxX, minZ, maxZ, (minX + maxX) / 2, (minZ + maxZ) / 2));
    }

    /**
     * Reads the current grid from the store and delegates to the explicit-dimension version.
     */
    public static Optional<PlotBounds> gapIntersection(PlotStore store, int betweenCol, int betweenRow) {
        return gapIntersection(
                betweenCol,
                betweenRow,
                plotsPerRow(store),
                prebuildRows(store),
                chunkSize(store),
                gapChunkSize(store));
    }

    /**
     * Void-gap interior cells that vanish when the grid shrinks from {@code oldW×oldH} to {@code newW×newH}
     * (same stride as full adjacency layout). Excludes strips/squares that remain between two still-indexed plots
     * in the new shape.
     */
    public static List<PlotBounds> orphanGapFootprintsAfterGridShrink(
            int oldW, int oldH, int newW, int newH, int plotChunks, int gapChunks) {
        // With no gaps or an empty old grid there is nothing to remove.
        if (gapChunks <= 0 || oldW <= 0 || oldH <= 0) {
            return List.of();
        }
        // This only returns early when neither side shrinks; if one side grows and the other
        // shrinks, the loops still run.
        if (newW >= oldW && newH >= oldH) {
            return List.of();
        }
        ArrayList<PlotBounds> out = new ArrayList<>();
        // A strip between columns survives only if its row still exists and both neighbouring
        // columns do; going from 4×3 to 3×3 drops betweenCol 2 in every row and keeps 0 and 1.
        for (int row = 0; row < oldH; row++) {
            for (int betweenCol = 0; betweenCol < oldW - 1; betweenCol++) {
                boolean keep = row < newH && betweenCol < newW - 1;
                if (!keep) {
                    // Old dimensions are passed so the range checks accept every old strip;
                    // positions depend only on stride, so they match either layout.
                    verticalGapStrip(betweenCol, row, oldW, oldH, plotChunks, gapChunks).ifPresent(out::add);
                }
            }
        }
        // A strip between rows survives only if its column still exists and the rows on both sides
        // of it do.
        for (int betweenRow = 0; betweenRow < oldH - 1; betweenRow++) {
            for (int col = 0; col < oldW; col++) {
                boolean keep = col < newW && betweenRow < newH - 1;
                if (!keep) {
                    horizontalGapStrip(col, betweenRow, oldW, oldH, plotChunks, gapChunks).ifPresent(out::add);
                }
            }
        }
        // A crossing survives only when both the strip between columns and the strip between rows
        // that it joins survive.
        for (int br = 0; br < oldH - 1; br++) {
            for (int bc = 0; bc < oldW - 1; bc++) {
                boolean keep = bc < newW - 1 && br < newH - 1;
                if (!keep) {
                    gapIntersection(bc, br, oldW, oldH, plotChunks, gapChunks).ifPresent(out::add);
                }
            }
        }
        return out;
    }

    /**
     * Full stride-square for one row-major index: the plot area plus the gap to its east and south.
     */
    public static PlotBounds strideSlotFootprint(
            int index, int plotsPerRow, int prebuildRows, int plotChunks, int gapChunks) {
        // Like bounds, an empty grid gives the placeholder and the index is clamped.
        int total = plotsPerRow * prebuildRows;
        if (total <= 0) {
            return new PlotBounds(0, 0, 0, "?", 0, 0, 0, 0, 0, 0);
        }
        int i = Mth.clamp(index, 0, total - 1);
        int row = i / plotsPerRow;
        int col = i % plotsPerRow;
        int stride = (plotChunks + gapChunks) * 16;
        int minX = col * stride;
        int minZ = row * stride;
        // The slot spans a full stride, so with stride 80 index 0 covers 0..79; the last column
        // and row still include a trailing gap.
        int maxX = minX + stride - 1;
        int maxZ = minZ + stride - 1;
        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        return new PlotBounds(i, row, col, label(col, row), minX, maxX, minZ, maxZ, centerX, centerZ);
    }

    /**
     * Human-friendly plot name: column as A, B, … then row as 1, 2, …
     * (e.g. col 0 row 0 → {@code A1}, col 1 → {@code B1}).
     */
    public static String label(int col, int row) {
        // Rows are shown 1-based, so row 0 col 2 is C1.
        return columnLetters(col) + (row + 1);
    }

    private static String columnLetters(int col) {
        if (col < 0) {
            return "?";
        }
        StringBuilder sb = new StringBuilder();
        // Bijective base 26: each step decrements before taking the remainder. For col 27, n = 28
        // becomes 27 ('B'), then n = 1 becomes 0 ('A'), and the reversed result is "AB"; col 25 is
        // "Z" and col 26 is "AA".
        int n = col + 1;
        while (n > 0) {
            n--;
            sb.append((char) ('A' + (n % 26)));
            n /= 26;
        }
        return sb.reverse().toString();
    }

    /**
     * Parses {@link #label(int, int)}-style names ({@code A1}, {@code B2}). Letters must form a valid column run
     * within this store's grid; row numbers are 1-based and must be in range.
     *
     * @return row-major index, or {@code -1} if invalid
     */
    public static int indexFromLabel(PlotStore store, String raw) {
        // Null is read as empty and so rejected; uppercasing lets "b2" match B2.
        String s = raw == null ? "" : raw.trim().toUpperCase();
        // At least one letter and one digit are needed.
        if (s.length() < 2) {
            return -1;
        }
        int split = 0;
        // Character.isLetter also accepts non-ASCII letters; parseColumnLetters rejects those
        // afterwards.
        while (split < s.length() && Character.isLetter(s.charAt(split))) {
            split++;
        }
        // Rejects input with no leading letters or with nothing after them.
        if (split == 0 || split == s.length()) {
            return -1;
        }
        String letters = s.substring(0, split);
        // Every non-digit after the letters is dropped, so "B 2" and "B-2" both read as B2.
        String digits = s.substring(split).replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return -1;
        }
        int col = parseColumnLetters(letters);
        if (col < 0) {
            return -1;
        }
        int rowHuman;
        try {
            // Digit runs too large for an int are rejected here rather than wrapped.
            rowHuman = Integer.parseInt(digits);
        } catch (NumberFormatException tooLong) {
            return -1;
        }
        if (rowHuman < 1) {
            return -1;
        }
        int row = rowHuman - 1;
        int w = plotsPerRow(store);
        int h = prebuildRows(store);
        // Checks against the current grid size, so a label valid for a larger grid gives -1.
        if (col < 0 || col >= w || row < 0 || row >= h) {
            return -1;
        }
        return row * w + col;
    }

    /**
     * Inverse of columnLetters: "AB" accumulates 1 * 26 + 2 = 28, which returns 27.
     */
    private static int parseColumnLetters(String letters) {
        int col = 0;
        for (int i = 0; i < letters.length(); i++) {
            char c = letters.charAt(i);
            if (c < 'A' || c > 'Z') {
                return -1;
            }
            col = col * 26 + (c - 'A' + 1);
        }
        return col - 1;
    }

    /** @return index of plot containing block XZ, or -1 if outside any allocated plot */
    public static int indexAtBlock(PlotStore store, int x, int z) {
        int stride = strideBlocks(store);
        // floorDiv puts x = -1 in column -1, which is rejected; truncating division would put it
        // in column 0.
        int col = Math.floorDiv(x, stride);
        int row = Math.floorDiv(z, stride);
        int w = plotsPerRow(store);
        int h = prebuildRows(store);
        if (col < 0 || col >= w || row < 0 || row >= h) {
            return -1;
        }
        // The offset inside the stride slot; values at or beyond the plot size fall in the gap.
        // With stride 80 and size 64, x 70 gives -1 and x 85 is col 1, local 5.
        int localX = x - col * stride;
        int localZ = z - row * stride;
        int size = plotBlockSize(store);
        if (localX < 0 || localX >= size || localZ < 0 || localZ >= size) {
            return -1;
        }
        return row * w + col;
    }

    public static boolean isBuildDimension(Level level) {
        ResourceLocation id = level.dimension().location();
        // Requires an exact match on both namespace and path of the dimension id.
        return id.getNamespace().equals("build_dim") && id.getPath().equals("build");
    }

    public static ServerLevel buildLevel(MinecraftServer server) {
        // MinecraftServer.getLevel returns null when no level is registered under this key.
        return server.getLevel(PlotDimensionKeys.BUILD);
    }
}
