/*
 * Handles the server side of plot play. The /plot command finds or claims the caller's plot and
 * opens its screen, while handleAction and handleAdminAction turn screen button ordinals into
 * PlotStore edits and jobs queued through PlotJobs. All saved plot state lives in the overworld's
 * PlotStore, and a player's plot is found by scanning indices for a claimed entry owned by their
 * UUID. Two in-memory maps keyed by player UUID hold state that is not saved with the world: the
 * floor picked in the screen's list and the selection tool's two corners. The next snapshot or
 * floor action reads them back.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;
import com.drarolia.network.DraroLiaNetworking;
import com.drarolia.network.PlotAction;
import com.drarolia.network.PlotAdminAction;
import com.drarolia.network.PlotAdminCell;
import com.drarolia.network.PlotAdminClearOptions;
import com.drarolia.network.PlotAdminConfirmMask;
import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.network.PlotGuiSnapshot;
import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.FMLEnvironment;

/** Server side of /plot, the plot screen's actions, layout export / import, the selection tool and the admin screen. */
public final class PlotGameplayService {
    /**
     * Timestamp added to exported layout file names, from year down to second, so repeated exports
     * of one plot get distinct names.
     */
    private static final DateTimeFormatter EXPORT_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    /** Most memory, in bytes, that the NBT of a layout a client sends may take while it is read. */
    private static final long IMPORT_NBT_QUOTA = 512L * 1024 * 1024;

    /** Floor picked in the plot screen's list, per player, until saved or applied. */
    private static final Map<UUID, String> CHOSEN_FLOOR = new HashMap<>();
    /** Selection-tool corners per player: [first, second]. */
    private static final Map<UUID, BlockPos[]> SELECTIONS = new HashMap<>();

    private PlotGameplayService() {
    }

    /**
     * Registers /plot, which any player can run to claim or open their plot, and /plot admin,
     * which needs permission level 4 and sends the admin screen a snapshot of every plot.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("plot")
                .executes(ctx -> openPlot(ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(4))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            DraroLiaNetworking.sendOpenAdminGui(player, adminSnapshot(player.getServer()));
                            return 1;
                        })));
    }

    /**
     * Opens the caller's plot screen, first claiming the lowest-index free plot when they own
     * none. A claim fills in the owner's UUID and profile name, resets the floor to the default
     * claimed key and queues a fast claimed-plot job with that floor's block. With no free plot
     * left, the player is told and the command returns 0, so no screen opens.
     */
    private static int openPlot(ServerPlayer player) {
        PlotStore store = store(player);
        int index = ownedPlotIndex(store, player);
        if (index < 0) {
            index = firstFreePlot(store);
            if (index < 0) {
                tell(player, "build_dim.plot.none_free");
                return 0;
            }
            // plot() creates the entry when the index has none, so a never-used free slot gets a
            // stored entry here.
            PlotStore.PlotEntry e = store.plot(index);
            e.claimed = true;
            e.owner = player.getUUID();
            e.ownerName = player.getGameProfile().getName();
            e.floorKey = PlotFloorPalette.DEFAULT_CLAIMED_KEY;
            store.setDirty();
            PlotJobs.enqueue(store, PlotJobs.makeClaimedFast(index, PlotFloorPalette.blockForKey(e.floorKey)));
            tell(player, "build_dim.plot.claimed", PlotLayout.bounds(store, index).label());
        }
        DraroLiaNetworking.sendOpenGui(player, snapshot(player));
        return 1;
    }

    /**
     * Scans indices in order and returns the first whose entry is absent or neither claimed nor
     * busy, or -1 when none is free. An absent entry counts as free because entries exist only
     * once something touched them.
     */
    private static int firstFreePlot(PlotStore store) {
        for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
            PlotStore.PlotEntry e = store.plotIfPresent(i);
            if (e == null || !e.claimed && !e.busy) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds what the plot screen shows. A player with no plot gets a fresh, unstored PlotEntry,
     * so every flag reads as its default and the label is empty. The selection is sent as a min
     * and max per axis, so corners clicked in any order give the same box: corners (5,70,-3) and
     * (2,64,8) become min (2,64,-3) and max (5,70,8). Until both corners are set, every bound is
     * 0.
     */
    static PlotGuiSnapshot snapshot(ServerPlayer player) {
        PlotStore store = store(player);
        int index = ownedPlotIndex(store, player);
        PlotStore.PlotEntry e = index >= 0 ? store.plot(index) : new PlotStore.PlotEntry();
        String label = index >= 0 ? PlotLayout.bounds(store, index).label() : "";
        BlockPos[] sel = SELECTIONS.get(player.getUUID());
        boolean selectionReady = sel != null && sel[0] != null && sel[1] != null;
        BlockPos first = selectionReady ? sel[0] : new BlockPos(0, 0, 0);
        BlockPos second = selectionReady ? sel[1] : first;
        return new PlotGuiSnapshot(
                index,
                label,
                index >= 0,
                e.busy,
                e.initialized,
                PlotLayout.isBuildDimension(player.level()),
                PlotFloorPalette.indexOfKey(e.floorKey),
                selectionReady,
                Math.min(first.getX(), second.getX()),
                Math.min(first.getY(), second.getY()),
                Math.min(first.getZ(), second.getZ()),
                Math.max(first.getX(), second.getX()),
                Math.max(first.getY(), second.getY()),
                Math.max(first.getZ(), second.getZ()),
                mayAdmin(player),
                DraroLiaConfig.MAX_SELECTION_BLOCKS.get(),
                index >= 0 ? "Plot " + label : "Plot",
                e.hasSavedLayout,
                e.home != null,
                e.regenPrefersSavedLayout);
    }

    /**
     * True for a permission-4 player when the config allows plot admin tools. Because || binds
     * after &&, it is also true for any player when not running in a production environment.
     */
    private static boolean mayAdmin(ServerPlayer player) {
        return player.hasPermissions(4) && DraroLiaConfig.ALLOW_PLOT_ADMIN_TOOLS.get() || !FMLEnvironment.production;
    }

    /**
     * Runs one plot-screen button. The ordinal indexes PlotAction.values(), and out-of-range
     * values are dropped without a message. extra carries the palette index for FLOOR_SET_INDEX
     * and the mode flag for FLOOR_REGEN_MODE.
     */
    public static void handleAction(ServerPlayer player, int actionOrdinal, int extra) {
        PlotAction[] actions = PlotAction.values();
        if (actionOrdinal < 0 || actionOrdinal >= actions.length) {
            return;
        }
        PlotAction action = actions[actionOrdinal];
        PlotStore store = store(player);
        // Checked before the ownership lookup, so an admin who owns no plot can still queue the
        // regen of all unclaimed plots, here always with no clear options.
        if (action == PlotAction.ADMIN_REGEN_UNCLAIMED) {
            if (!mayAdmin(player)) {
                tell(player, "build_dim.plot.not_allowed");
                return;
            }
            tell(player, "build_dim.plot.regen_unclaimed_queued", regenUnclaimed(store, 0));
            return;
        }
        // Every other action works on the caller's own plot and is refused when they own none.
        int index = ownedPlotIndex(store, player);
        if (index < 0) {
            tell(player, "build_dim.plot.no_plot");
            return;
        }
        PlotStore.PlotEntry e = store.plot(index);
        PlotLayout.PlotBounds b = PlotLayout.bounds(store, index);
        ServerLevel build = PlotLayout.buildLevel(player.getServer());
        switch (action) {
            case TELEPORT -> teleport(player, build, e.home != null ? e.home : b.teleportPos());
            case SET_HOME -> {
                BlockPos pos = player.blockPosition();
                // Home must lie inside the caller's own plot in the build dimension. TELEPORT then
                // prefers the stored position over the plot's default teleport point.
                if (!PlotLayout.isBuildDimension(player.level())
                        || PlotLayout.indexAtBlock(store, pos.getX(), pos.getZ()) != index) {
                    tell(player, "build_dim.plot.home_outside");
                    return;
                }
                e.home = pos;
                store.setDirty();
                tell(player, "build_dim.plot.home_set");
            }
            // Only remembers the choice. The plot's floor key changes on FLOOR_SAVE_PREF or on a
            // successful FLOOR_APPLY_REGEN.
            case FLOOR_SET_INDEX -> CHOSEN_FLOOR.put(player.getUUID(), PlotFloorPalette.keyAtIndex(extra));
            case FLOOR_SAVE_PREF -> {
                e.floorKey = CHOSEN_FLOOR.getOrDefault(player.getUUID(), e.floorKey);
                store.setDirty();
                tell(player, "build_dim.plot.floor_saved", e.floorKey);
            }
            case FLOOR_APPLY_REGEN -> {
                String floor = CHOSEN_FLOOR.getOrDefault(player.getUUID(), e.floorKey);
                // The floor key changes only when the busy check let the refloor job through, so a
                // busy plot keeps its old floor.
                if (queue(player, store, e, PlotJobs.makeRefloor(index, PlotFloorPalette.blockForKey(floor)))) {
                    e.floorKey = floor;
                }
            }
            case FLOOR_REGEN_MODE -> {
                // Any extra other than 1 turns the saved-layout preference off.
                e.regenPrefersSavedLayout = extra == 1;
                store.setDirty();
            }
            case RESET -> queue(player, store, e, PlotJobs.makeClaimedFull(index, PlotFloorPalette.blockForKey(e.floorKey)));
            case RESET_AIR -> queue(player, store, e, PlotJobs.makeAirClear(index));
            // Restores the saved layout only when the player prefers it and one exists; otherwise
            // the floor is relaid with the stored floor block.
            case RESET_FLOOR -> queue(player, store, e, e.regenPrefersSavedLayout && e.hasSavedLayout
                    ? PlotJobs.makeLayoutRestore(index)
                    : PlotJobs.makeRefloor(index, PlotFloorPalette.blockForKey(e.floorKey)));
            case RESET_ALL -> queue(player, store, e,
                    PlotJobs.makeClaimedResetAll(index, PlotFloorPalette.blockForKey(e.floorKey)));
            // Ownership is cleared before the full unclaimed regen, air included, is queued, so
            // the plot reads as free at once. The player is then sent to the configured spawn
            // position, or to the overworld when the configured dimension does not exist.
            case REMOVE -> {
                if (refuseBusy(player, e)) {
                    return;
                }
                store.clearOwnership(index);
                PlotJob job = PlotJobs.makeUnclaimedFull(index);
                PlotJobs.applyClearOptions(job, PlotAdminClearOptions.INCLUDE_AIR);
                PlotJobs.enqueue(store, job);
                MinecraftServer server = player.getServer();
                ServerLevel spawn = server.getLevel(ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(DraroLiaConfig.SPAWN_DIMENSION.get())));
                teleport(player, spawn != null ? spawn : server.overworld(), new BlockPos(
                        DraroLiaConfig.SPAWN_X.get(), DraroLiaConfig.SPAWN_Y.get(), DraroLiaConfig.SPAWN_Z.get()));
                tell(player, "build_dim.plot.removed", b.label());
            }
            case CLEAR_ENTITIES -> {
                // The box covers the plot's block columns from Y -64 to 320. Max X and Z get +1
                // because bounds are inclusive block coordinates, while an AABB's upper edge lies
                // at the far face of the last block. Only dropped item entities are discarded.
                List<ItemEntity> drops = build.getEntitiesOfClass(ItemEntity.class, new AABB(
                        b.minX(), -64, b.minZ(), b.maxX() + 1, 320, b.maxZ() + 1));
                drops.forEach(Entity::discard);
                tell(player, "build_dim.plot.drops_cleared", drops.size());
            }
            case SAVE_LAYOUT -> {
                // The layout is stored on the plot and flagged as saved before the export is
                // tried, so a failed compression still leaves it restorable. On success the gzip
                // NBT bytes go to the client, named by the plot label plus the timestamp.
                CompoundTag layout = PlotSavedLayout.capture(build, b);
                e.savedLayout = layout;
                e.hasSavedLayout = true;
                store.setDirty();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    NbtIo.writeCompressed(layout, out);
                } catch (IOException ex) {
                    tell(player, "build_dim.plot.export_failed");
                    return;
                }
                String name = b.label() + "_" + EXPORT_TIME.format(LocalDateTime.now()) + ".nbt";
                DraroLiaNetworking.sendPlotExport(player, name, out.toByteArray());
            }
            default -> {
            }
        }
    }

    /** Reads gzip NBT of a saved layout into the player's plot and queues its restore. */
    public static void importSavedFloorFromBytes(ServerPlayer player, byte[] nbtGzip) {
        PlotStore store = store(player);
        int index = ownedPlotIndex(store, player);
        if (index < 0) {
            tell(player, "build_dim.plot.no_plot");
            return;
        }
        PlotStore.PlotEntry e = store.plot(index);
        // The busy check comes before parsing, so a busy plot never has its saved layout replaced.
        if (refuseBusy(player, e)) {
            return;
        }
        CompoundTag layout;
        try {
            // The accounter limits the memory the read may account for to IMPORT_NBT_QUOTA. Any
            // I/O or runtime exception during the read is reported to the player as an invalid
            // layout.
            layout = NbtIo.readCompressed(new ByteArrayInputStream(nbtGzip), NbtAccounter.create(IMPORT_NBT_QUOTA));
        } catch (IOException | RuntimeException ex) {
            layout = null;
        }
        // Only the presence of the blocks and palette lists is checked here; a tag that passes is
        // stored and its restore is queued.
        if (layout == null || !layout.contains("blocks", Tag.TAG_LIST) || !layout.contains("palette", Tag.TAG_LIST)) {
            tell(player, "build_dim.plot.import_invalid");
            return;
        }
        e.savedLayout = layout;
        e.hasSavedLayout = true;
        store.setDirty();
        queue(player, store, e, PlotJobs.makeLayoutRestore(index));
    }

    /**
     * The selection tool: a left click sets the first corner, a right click the second, inside the player's own plot
     * in the build dimension. Returns true when the click was the tool's, so that the event is cancelled.
     */
    static boolean onSelectionToolClick(ServerPlayer player, ItemStack held, BlockPos pos, boolean firstCorner) {
        // Returning false leaves the click to normal handling when the held item's registry id is
        // not the configured tool or the player is not in the build dimension.
        if (held.isEmpty() || !PlotLayout.isBuildDimension(player.level())
                || !BuiltInRegistries.ITEM.getKey(held.getItem()).toString().equals(DraroLiaConfig.SELECTION_TOOL.get())) {
            return false;
        }
        PlotStore store = store(player);
        int index = ownedPlotIndex(store, player);
        // Once the tool is recognised, the click is always consumed, even when it is refused
        // because the block lies outside the caller's plot.
        if (index < 0 || PlotLayout.indexAtBlock(store, pos.getX(), pos.getZ()) != index) {
            tell(player, "build_dim.selection.outside_plot");
            return true;
        }
        // An immutable copy is stored because the event's position may be mutable. The array is
        // created on a player's first click, so one corner can stay null while the other is set.
        SELECTIONS.computeIfAbsent(player.getUUID(), k -> new BlockPos[2])[firstCorner ? 0 : 1] = pos.immutable();
        tell(player, firstCorner ? "build_dim.selection.first" : "build_dim.selection.second",
                pos.getX(), pos.getY(), pos.getZ());
        return true;
    }

    /**
     * Runs one admin-screen action. Unlike mayAdmin, only permission level 4 is checked here. The
     * ints change meaning by action: a is the plot index for teleport, ownership and regen; for
     * grid and stride, a and b are the new sizes, c is the confirm mask and d the clear options;
     * gap actions take a as the gap kind and b, c as its coordinates. The admin screen is resent
     * afterwards in every case.
     */
    public static void handleAdminAction(ServerPlayer player, int actionOrdinal, int a, int b, int c, int d) {
        PlotAdminAction[] actions = PlotAdminAction.values();
        if (!player.hasPermissions(4) || actionOrdinal < 0 || actionOrdinal >= actions.length) {
            return;
        }
        MinecraftServer server = player.getServer();
        PlotStore store = PlotStore.get(server.overworld());
        ServerLevel build = PlotLayout.buildLevel(server);
        int total = PlotLayout.totalPlots(store);
        boolean validPlot = a >= 0 && a < total;
        switch (actions[actionOrdinal]) {
            case APPLY_GRID -> applyGrid(player, store, build, a, b, c, d);
            case APPLY_STRIDE -> applyStride(player, store, build, a, b, c, d);
            case TELEPORT -> {
                if (validPlot) {
                    teleport(player, build, PlotLayout.bounds(store, a).teleportPos());
                }
            }
            case CLEAR_OWNERSHIP -> {
                if (validPlot) {
                    store.clearOwnership(a);
                }
            }
            // A claimed plot is rebuilt with its own floor block; any other plot gets the
            // unclaimed full job. Gap wipes around the plot are queued whenever the gap option is
            // set, even when the plot job was refused as busy.
            case FORCE_REGEN -> {
                if (validPlot) {
                    PlotStore.PlotEntry e = store.plotIfPresent(a);
                    PlotJob job = e != null && e.claimed
                            ? PlotJobs.makeClaimedFull(a, PlotFloorPalette.blockForKey(e.floorKey))
                            : PlotJobs.makeUnclaimedFull(a);
                    PlotJobs.applyClearOptions(job, d);
                    if (!PlotJobs.enqueue(store, job)) {
                        tell(player, "build_dim.plot.busy");
                    }
                    if (PlotAdminClearOptions.includeGap(d)) {
                        store.enqueueOrphanFootprintWipes(PlotLayout.neighboringGapFootprints(store, a), false);
                    }
                }
            }
            case REGEN_UNCLAIMED -> {
                // Clear options come from d here, while the plot-screen variant always passes 0.
                tell(player, "build_dim.plot.regen_unclaimed_queued", regenUnclaimed(store, d));
                if (PlotAdminClearOptions.includeGap(d)) {
                    store.enqueueOrphanFootprintWipes(PlotLayout.interPlotGapFootprints(store), false);
                }
            }
            case GAP_TELEPORT -> gap(store, a, b, c).ifPresent(g -> teleport(player, build,
                    new BlockPos(g.centerX(), DraroLiaConfig.TELEPORT_Y.get(), g.centerZ())));
            case GAP_REGEN -> gap(store, a, b, c).ifPresent(g -> store.enqueueOrphanFootprintWipes(List.of(g), false));
            default -> {
            }
        }
        DraroLiaNetworking.sendOpenAdminGui(player, adminSnapshot(server));
    }

    /** Columns and rows that the config's plots_per_row and prebuild_rows accept. */
    public static boolean gridInRange(int columns, int rows) {
        return columns >= 1 && columns <= 256 && rows >= 1 && rows <= 256;
    }

    /** Plot and gap chunks that the config's plot_chunk_size and gap_chunk_size accept. */
    public static boolean strideInRange(int plotChunks, int gapChunks) {
        // A gap of 0 chunks is accepted, which is why the store marks an unset gap with -1 rather
        // than 0.
        return plotChunks >= 1 && plotChunks <= 32 && gapChunks >= 0 && gapChunks <= 8;
    }

    /**
     * Resizes the plot grid. Plot i sits at column i % oldW and row i / oldW, and it is wiped when
     * either falls outside the new size: shrinking 4x3 to 3x3 wipes indices 3, 7 and 11. Each
     * wiped plot adds its CLAIMED or UNCLAIMED bit to needed. The change goes ahead only when the
     * confirm mask holds every such bit, so removing claimed plots needs their bit confirmed.
     */
    private static void applyGrid(ServerPlayer player, PlotStore store, ServerLevel build, int columns, int rows,
            int confirmMask, int clearOpts) {
        if (!gridInRange(columns, rows)) {
            tell(player, "build_dim.admin.out_of_range");
            return;
        }
        int oldW = PlotLayout.plotsPerRow(store);
        int oldH = PlotLayout.prebuildRows(store);
        List<PlotLayout.PlotBounds> wipes = new ArrayList<>();
        int needed = 0;
        // Bounds are read before store.applyGrid changes the width, so they describe where the
        // removed plots are now.
        for (int i = 0; i < oldW * oldH; i++) {
            if (i % oldW >= columns || i / oldW >= rows) {
                wipes.add(PlotLayout.bounds(store, i));
                needed |= claimMask(store, i);
            }
        }
        if ((confirmMask & needed) != needed) {
            tell(player, "build_dim.admin.confirm_required");
            return;
        }
        wipes.addAll(PlotLayout.orphanGapFootprintsAfterGridShrink(oldW, oldH, columns, rows,
                PlotLayout.chunkSize(store), PlotLayout.gapChunkSize(store)));
        PlotJobs.clearQueue(build, store);
        if (!wipes.isEmpty()) {
            store.enqueueOrphanFootprintWipes(wipes, false);
        }
        store.applyGrid(columns, rows);
        // The layout rebuild is queued last, after the store holds the new grid.
        PlotJobs.queueLayoutRebuild(player.getServer(), false, clearOpts);
    }

    /**
     * Changes the plot and gap sizes in chunks. Every plot's footprint moves, so every slot's
     * current footprint is queued for wiping, and the confirm mask must cover the claim bits of
     * all plots, not only removed ones. Footprints use the old sizes, read before
     * store.applyStride replaces them.
     */
    private static void applyStride(ServerPlayer player, PlotStore store, ServerLevel build, int plotChunks,
            int gapChunks, int confirmMask, int clearOpts) {
        if (!strideInRange(plotChunks, gapChunks)) {
            tell(player, "build_dim.admin.out_of_range");
            return;
        }
        int w = PlotLayout.plotsPerRow(store);
        int h = PlotLayout.prebuildRows(store);
        List<PlotLayout.PlotBounds> wipes = new ArrayList<>();
        int needed = 0;
        for (int i = 0; i < w * h; i++) {
            wipes.add(PlotLayout.strideSlotFootprint(i, w, h, PlotLayout.chunkSize(store), PlotLayout.gapChunkSize(store)));
            needed |= claimMask(store, i);
        }
        if ((confirmMask & needed) != needed) {
            tell(player, "build_dim.admin.confirm_required");
            return;
        }
        PlotJobs.clearQueue(build, store);
        store.enqueueOrphanFootprintWipes(wipes, false);
        store.applyStride(plotChunks, gapChunks);
        PlotJobs.queueLayoutRebuild(player.getServer(), false, clearOpts);
    }

    /**
     * Absent entries count as unclaimed, so they need the UNCLAIMED bit.
     */
    private static int claimMask(PlotStore store, int index) {
        PlotStore.PlotEntry e = store.plotIfPresent(index);
        return e != null && e.claimed ? PlotAdminConfirmMask.CLAIMED : PlotAdminConfirmMask.UNCLAIMED;
    }

    /**
     * Kind 0 picks a vertical gap strip, 1 a horizontal strip and 2 an intersection. Any other
     * kind yields empty, so the gap teleport or regen does nothing.
     */
    private static Optional<PlotLayout.PlotBounds> gap(PlotStore store, int kind, int b, int c) {
        return switch (kind) {
            case 0 -> PlotLayout.verticalGapStrip(store, b, c);
            case 1 -> PlotLayout.horizontalGapStrip(store, b, c);
            case 2 -> PlotLayout.gapIntersection(store, b, c);
            default -> Optional.empty();
        };
    }

    /**
     * Lists one cell per plot index. Absent entries are sent as unclaimed, not busy and not
     * initialized, and owner names are sent only for claimed plots. Grid, stride and orphan-wipe
     * progress come from the same store.
     */
    static PlotAdminSnapshot adminSnapshot(MinecraftServer server) {
        PlotStore store = PlotStore.get(server.overworld());
        List<PlotAdminCell> cells = new ArrayList<>();
        for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
            PlotStore.PlotEntry e = store.plotIfPresent(i);
            boolean claimed = e != null && e.claimed;
            boolean busy = e != null && e.busy;
            cells.add(new PlotAdminCell(i, PlotLayout.bounds(store, i).label(), claimed, busy,
                    e != null && e.initialized, claimed ? e.ownerName : "",
                    PlotAdminJobProgress.percentForSnapshot(store, i, busy)));
        }
        return new PlotAdminSnapshot(
                PlotLayout.plotsPerRow(store),
                PlotLayout.prebuildRows(store),
                PlotLayout.chunkSize(store),
                PlotLayout.gapChunkSize(store),
                cells,
                PlotAdminOrphanProgress.percentForSnapshot(store),
                PlotAdminOrphanProgress.volumesRemaining(store));
    }

    /** Queues a full regen of every unclaimed plot that is not busy; returns how many were queued. */
    private static int regenUnclaimed(PlotStore store, int clearOpts) {
        int queued = 0;
        for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
            PlotStore.PlotEntry e = store.plotIfPresent(i);
            // Absent entries pass this check, so never-used slots are regenerated too.
            if (e != null && (e.claimed || e.busy)) {
                continue;
            }
            PlotJob job = PlotJobs.makeUnclaimedFull(i);
            PlotJobs.applyClearOptions(job, clearOpts);
            // Only jobs that PlotJobs.enqueue accepts are counted.
            if (PlotJobs.enqueue(store, job)) {
                queued++;
            }
        }
        return queued;
    }

    private static boolean refuseBusy(ServerPlayer player, PlotStore.PlotEntry e) {
        if (e.busy) {
            tell(player, "build_dim.plot.busy");
            return true;
        }
        return false;
    }

    /** Queues the job on the player's plot unless it is busy; tells the player which. */
    private static boolean queue(ServerPlayer player, PlotStore store, PlotStore.PlotEntry e, PlotJob job) {
        if (refuseBusy(player, e)) {
            return false;
        }
        PlotJobs.enqueue(store, job);
        tell(player, "build_dim.plot.job_queued");
        return true;
    }

    /**
     * The 0.5 offsets put the player in the centre of the block; yaw and pitch are reset to 0.
     */
    private static void teleport(ServerPlayer player, ServerLevel level, BlockPos pos) {
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
    }

    /**
     * Linear scan that returns the lowest index claimed by the player's UUID, or -1. If the player
     * has several claims, only the first is found.
     */
    private static int ownedPlotIndex(PlotStore store, ServerPlayer player) {
        for (int i = 0; i < PlotLayout.totalPlots(store); i++) {
            PlotStore.PlotEntry e = store.plotIfPresent(i);
            if (e != null && e.claimed && player.getUUID().equals(e.owner)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Plot state always comes from the overworld's storage, whatever dimension the player is in.
     */
    private static PlotStore store(ServerPlayer player) {
        return PlotStore.get(player.getServer().overworld());
    }

    /**
     * Sends a translatable system message, so the client fills the key's text in its own language
     * with args inserted.
     */
    private static void tell(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args));
    }
}
