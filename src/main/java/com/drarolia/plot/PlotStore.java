/*
 * Holds all plot state as one saved-data object in the overworld's storage, fetched or created
 * through get. Plot entries sit in a sparse map by index, are created on first access through plot
 * and are absent otherwise, so callers treat a missing entry as a free, unclaimed plot. Grid and
 * stride overrides fall back to config values while unset, and applyGrid remaps entries when the
 * column count changes. The job queue, the active job, the orphan-footprint wipe queue with its
 * progress counters and the per-player inventory snapshots are written by save and rebuilt by
 * load. Mutators mark the data dirty so the world save picks up changes.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide plot state kept in the overworld's data storage: plot entries, the grid an operator applied, the job
 * queue, orphan-footprint wipes and the inventories held while players are in the build dimension.
 */
public final class PlotStore extends SavedData {
    /**
     * Key under which this data is kept in the overworld's data storage.
     */
    private static final String DATA_NAME = "build_dim_plots";

    /** One plot's ownership and generation state. */
    public static final class PlotEntry {
        public boolean claimed;
        public UUID owner;
        public String ownerName = "";
        public boolean busy;
        public boolean initialized;
        public String floorKey = PlotFloorPalette.DEFAULT_CLAIMED_KEY;
        public boolean hasSavedLayout;
        public CompoundTag savedLayout;
        /** Custom teleport target inside the plot, or null for the plot centre. */
        public BlockPos home;
        public boolean regenPrefersSavedLayout;

        /**
         * Owner, saved layout and home are written only when set; home is packed into one long
         * with BlockPos.asLong.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putBoolean("claimed", claimed);
            if (owner != null) {
                t.putString("owner", owner.toString());
            }
            t.putString("owner_name", ownerName);
            t.putBoolean("busy", busy);
            t.putBoolean("initialized", initialized);
            t.putString("floor", floorKey);
            t.putBoolean("has_saved_layout", hasSavedLayout);
            if (savedLayout != null) {
                t.put("saved_layout", savedLayout);
            }
            if (home != null) {
                t.putLong("home", home.asLong());
            }
            t.putBoolean("prefers_saved_layout", regenPrefersSavedLayout);
            return t;
        }

        /**
         * Mirrors save: flags absent from the tag read back as false, optional keys read back as
         * null, and home is unpacked from its long.
         */
        static PlotEntry load(CompoundTag t) {
            PlotEntry e = new PlotEntry();
            e.claimed = t.getBoolean("claimed");
            e.owner = t.contains("owner") ? UUID.fromString(t.getString("owner")) : null;
            e.ownerName = t.getString("owner_name");
            e.busy = t.getBoolean("busy");
            e.initialized = t.getBoolean("initialized");
            e.floorKey = t.getString("floor");
            e.hasSavedLayout = t.getBoolean("has_saved_layout");
            e.savedLayout = t.contains("saved_layout") ? t.getCompound("saved_layout") : null;
            e.home = t.contains("home") ? BlockPos.of(t.getLong("home")) : null;
            e.regenPrefersSavedLayout = t.getBoolean("prefers_saved_layout");
            return e;
        }
    }

    /**
     * Sparse: only indices touched through plot have entries, and plotIfPresent returns null for
     * the rest.
     */
    private final Map<Integer, PlotEntry> plots = new HashMap<>();
    private final Deque<PlotJob> queue = new ArrayDeque<>();
    private final Deque<PlotOrphanFootprintWiper.Task> orphanWipes = new ArrayDeque<>();
    /**
     * At most one tag per player UUID; putting a second snapshot replaces the first.
     */
    private final Map<UUID, CompoundTag> buildInventorySnapshots = new HashMap<>();
    private PlotJob activeJob;
    private long tickClock;
    private String layoutVersion = "";
    /**
     * Progress for the current run of wipes. The target counts every task queued since the queue
     * was last empty, and completed counts tasks finished since then.
     */
    private int orphanWipeBatchTarget;
    private int orphanWipeBatchCompleted;
    /** Grid applied by an operator; 0 means the config's value. */
    private int plotChunkSize;
    /**
     * -1 means the config's value, because 0 is a valid gap width and cannot serve as the unset
     * mark.
     */
    private int gapChunkSize = -1;
    private int plotsPerRow;
    private int prebuildRows;

    /**
     * Returns the instance from the overworld's data storage, loading it under DATA_NAME or
     * creating it empty on first use.
     */
    public static PlotStore get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlotStore::new, PlotStore::load, null), DATA_NAME);
    }

    /**
     * Each effective value is the operator's override when set, otherwise the live config value,
     * so config edits apply until an operator applies a grid or stride.
     */
    public int effectivePlotChunkSize() {
        return plotChunkSize > 0 ? plotChunkSize : DraroLiaConfig.PLOT_CHUNK_SIZE.get();
    }

    public int effectiveGapChunkSize() {
        return gapChunkSize >= 0 ? gapChunkSize : DraroLiaConfig.GAP_CHUNK_SIZE.get();
    }

    public int effectivePlotsPerRow() {
        return plotsPerRow > 0 ? plotsPerRow : DraroLiaConfig.PLOTS_PER_ROW.get();
    }

    public int effectivePrebuildRows() {
        return prebuildRows > 0 ? prebuildRows : DraroLiaConfig.PREBUILD_ROWS.get();
    }

    /** Takes a new column / row count; each plot keeps its column and row, plots outside the grid are dropped. */
    public void applyGrid(int columns, int rows) {
        // The remap uses the old width so each plot keeps its column and row. With old width 4 and
        // 3 new columns, index 5 (column 1, row 1) becomes 1 * 3 + 1 = 4, while index 3 (column 3)
        // is dropped. The new map is built separately and then swapped in, so remapped keys never
        // collide with entries still waiting to be read.
        int oldW = effectivePlotsPerRow();
        Map<Integer, PlotEntry> moved = new HashMap<>();
        plots.forEach((index, entry) -> {
            int col = index % oldW;
            int row = index / oldW;
            if (col < columns && row < rows) {
                moved.put(row * columns + col, entry);
            }
        });
        plots.clear();
        plots.putAll(moved);
        plotsPerRow = columns;
        prebuildRows = rows;
        setDirty();
    }

    /**
     * Stores the overrides as given; PlotGameplayService checks them with strideInRange before
     * calling.
     */
    public void applyStride(int plotChunks, int gapChunks) {
        plotChunkSize = plotChunks;
        gapChunkSize = gapChunks;
        setDirty();
    }

    /**
     * Creates and stores an empty entry when the index has none, so calling this on a free slot
     * gives it an entry.
     */
    public PlotEntry plot(int index) {
        return plots.computeIfAbsent(index, i -> new PlotEntry());
    }

    public PlotEntry plotIfPresent(int index) {
        return plots.get(index);
    }

    /**
     * Does nothing for an absent entry. Resets owner, home, floor and saved layout to their
     * defaults but leaves busy and initialized unchanged, so a running job and the plot's
     * generation state are untouched.
     */
    public void clearOwnership(int index) {
        PlotEntry e = plots.get(index);
        if (e == null) {
            return;
        }
        e.claimed = false;
        e.owner = null;
        e.ownerName = "";
        e.home = null;
        e.floorKey = PlotFloorPalette.DEFAULT_CLAIMED_KEY;
        e.hasSavedLayout = false;
        e.savedLayout = null;
        e.regenPrefersSavedLayout = false;
        setDirty();
    }

    public PlotJob activeJob() {
        return activeJob;
    }

    public void setActiveJob(PlotJob job) {
        activeJob = job;
        setDirty();
    }

    /**
     * Returns the live deque; callers add and remove jobs on it directly, and save writes it in
     * its current order.
     */
    public Deque<PlotJob> queue() {
        return queue;
    }

    /**
     * Advances without marking the data dirty, so the count is only written when some other change
     * causes a save.
     */
    public void tickClock() {
        tickClock++;
    }

    public long tickClockValue() {
        return tickClock;
    }

    public String layoutVersion() {
        return layoutVersion;
    }

    public void setLayoutVersion(String version) {
        layoutVersion = version;
        setDirty();
    }

    /**
     * Adds each footprint at the tail and raises the batch target by the same count, so progress
     * spans every batch queued before the queue drains. For example, 3 tasks queued and 1 done,
     * then 2 more queued, gives 1 of 5.
     */
    public void enqueueOrphanFootprintWipes(List<PlotLayout.PlotBounds> footprints, boolean refillBedrockBase) {
        for (PlotLayout.PlotBounds b : footprints) {
            orphanWipes.addLast(new PlotOrphanFootprintWiper.Task(b, refillBedrockBase));
        }
        orphanWipeBatchTarget += footprints.size();
        setDirty();
    }

    public boolean hasOrphanFootprintWipes() {
        return !orphanWipes.isEmpty();
    }

    /**
     * Gives the whole budget to the head task alone, which leaves the queue once the wiper's tick
     * reports it finished. When the queue is empty, both counters reset to 0 so the next batch
     * starts its progress afresh. Dirty is set on every call because the head task's state may
     * have changed.
     */
    public void tickOrphanFootprintWipes(ServerLevel level, int budget) {
        PlotOrphanFootprintWiper.Task head = orphanWipes.peekFirst();
        if (head != null && PlotOrphanFootprintWiper.tick(level, head, budget)) {
            orphanWipes.pollFirst();
            orphanWipeBatchCompleted++;
        }
        if (orphanWipes.isEmpty()) {
            orphanWipeBatchTarget = 0;
            orphanWipeBatchCompleted = 0;
        }
        setDirty();
    }

    public PlotOrphanFootprintWiper.Task peekOrphanFootprintWipeHead() {
        return orphanWipes.peekFirst();
    }

    public int orphanFootprintWipeQueueSize() {
        return orphanWipes.size();
    }

    public int orphanWipeBatchTarget() {
        return orphanWipeBatchTarget;
    }

    public int orphanWipeBatchCompleted() {
        return orphanWipeBatchCompleted;
    }

    public Optional<CompoundTag> getBuildInventorySnapshot(UUID player) {
        return Optional.ofNullable(buildInventorySnapshots.get(player));
    }

    public void putBuildInventorySnapshot(UUID player, CompoundTag snapshot) {
        buildInventorySnapshots.put(player, snapshot);
        setDirty();
    }

    /**
     * Removes and returns the snapshot, or returns null when the player has none.
     */
    public CompoundTag takeBuildInventorySnapshot(UUID player) {
        CompoundTag tag = buildInventorySnapshots.remove(player);
        setDirty();
        return tag;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("layout_version", layoutVersion);
        tag.putLong("tick_clock", tickClock);
        tag.putInt("plot_chunk_size", plotChunkSize);
        tag.putInt("gap_chunk_size", gapChunkSize);
        tag.putInt("plots_per_row", plotsPerRow);
        tag.putInt("prebuild_rows", prebuildRows);
        ListTag plotList = new ListTag();
        plots.forEach((index, entry) -> {
            CompoundTag t = entry.save();
            t.putInt("index", index);
            plotList.add(t);
        });
        tag.put("plots", plotList);
        if (activeJob != null) {
            tag.put("active_job", PlotSerialization.writeJob(activeJob));
        }
        ListTag jobs = new ListTag();
        for (PlotJob job : queue) {
            jobs.add(PlotSerialization.writeJob(job));
        }
        tag.put("queue", jobs);
        ListTag wipes = new ListTag();
        for (PlotOrphanFootprintWiper.Task task : orphanWipes) {
            wipes.add(PlotSerialization.writeWipe(task));
        }
        tag.put("orphan_wipes", wipes);
        tag.putInt("orphan_wipe_target", orphanWipeBatchTarget);
        tag.putInt("orphan_wipe_completed", orphanWipeBatchCompleted);
        ListTag snapshots = new ListTag();
        buildInventorySnapshots.forEach((uuid, snapshot) -> {
            CompoundTag t = new CompoundTag();
            t.putString("player", uuid.toString());
            t.put("inventory", snapshot);
            snapshots.add(t);
        });
        tag.put("inventory_snapshots", snapshots);
        return tag;
    }

    /**
     * Missing grid and stride keys read as 0, which means the config fallback; only gap_chunk_size
     * needs the contains check, to restore -1. Queued jobs that readJob returns as null are
     * skipped, while the active job is assigned as read.
     */
    public static PlotStore load(CompoundTag tag, HolderLookup.Provider registries) {
        PlotStore store = new PlotStore();
        store.layoutVersion = tag.getString("layout_version");
        store.tickClock = tag.getLong("tick_clock");
        store.plotChunkSize = tag.getInt("plot_chunk_size");
        store.gapChunkSize = tag.contains("gap_chunk_size") ? tag.getInt("gap_chunk_size") : -1;
        store.plotsPerRow = tag.getInt("plots_per_row");
        store.prebuildRows = tag.getInt("prebuild_rows");
        ListTag plotList = tag.getList("plots", Tag.TAG_COMPOUND);
        for (int i = 0; i < plotList.size(); i++) {
            CompoundTag t = plotList.getCompound(i);
            store.plots.put(t.getInt("index"), PlotEntry.load(t));
        }
        if (tag.contains("active_job")) {
            store.activeJob = PlotSerialization.readJob(tag.getCompound("active_job"));
        }
        ListTag jobs = tag.getList("queue", Tag.TAG_COMPOUND);
        for (int i = 0; i < jobs.size(); i++) {
            PlotJob job = PlotSerialization.readJob(jobs.getCompound(i));
            if (job != null) {
                store.queue.addLast(job);
            }
        }
        ListTag wipes = tag.getList("orphan_wipes", Tag.TAG_COMPOUND);
        for (int i = 0; i < wipes.size(); i++) {
            store.orphanWipes.addLast(PlotSerialization.readWipe(wipes.getCompound(i)));
        }
        store.orphanWipeBatchTarget = tag.getInt("orphan_wipe_target");
        store.orphanWipeBatchCompleted = tag.getInt("orphan_wipe_completed");
        ListTag snapshots = tag.getList("inventory_snapshots", Tag.TAG_COMPOUND);
        for (int i = 0; i < snapshots.size(); i++) {
            CompoundTag t = snapshots.getCompound(i);
            store.buildInventorySnapshots.put(UUID.fromString(t.getString("player")), t.getCompound("inventory"));
        }
        return store;
    }
}
