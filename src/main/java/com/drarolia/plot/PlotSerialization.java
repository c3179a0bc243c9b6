/*
 * Converts plot generation jobs and orphan footprint wipe tasks to and from NBT, so they survive a
 * save and reload. Each write method and its matching read method must use the same key names.
 * Enum fields are stored by constant name. Renaming a Kind constant therefore makes saved jobs
 * unreadable, while a Phase name that no longer matches falls back to FORCELOAD.
 */
package com.drarolia.plot;

import com.drarolia.DraroLiaMod;
import com.drarolia.config.DraroLiaConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

final class PlotSerialization {
    private PlotSerialization() {
    }

    static CompoundTag writeJob(PlotJob job) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("index", job.index);
        tag.putString("kind", job.kind.name());
        tag.putString("floor", BuiltInRegistries.BLOCK.getKey(job.floorBlock).toString());
        tag.putString("phase", job.phase.name());
        tag.putInt("cursor_y", job.cursorY);
        tag.putInt("budget", job.blocksBudgetRemaining);
        tag.putInt("sweep_x", job.sweepX);
        tag.putInt("sweep_z", job.sweepZ);
        tag.putBoolean("skip_clear", job.skipClear);
        tag.putBoolean("skip_bedrock", job.skipBedrock);
        tag.putBoolean("skip_border", job.skipBorder);
        tag.putBoolean("restore_saved_layout", job.restoreSavedLayout);
        tag.putInt("paste_index", job.pasteIndex);
        tag.putBoolean("clear_air_above", job.clearAirAbove);
        tag.putBoolean("finish_after_clear", job.finishAfterClear);
        return tag;
    }

    /**
     * Any exception while reading, such as a Kind name that valueOf rejects or a floor id that
     * cannot be parsed, is logged and yields null, so callers must skip a null job instead of
     * using it.
     */
    static PlotJob readJob(CompoundTag tag) {
        try {
            int index = tag.getInt("index");
            PlotJob.Kind kind = PlotJob.Kind.valueOf(tag.getString("kind"));
            Block floor = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("floor")));
            // A floor that resolves to air is replaced with the default claimed floor, so a
            // restored job does not lay an air floor.
            if (floor == null || floor == Blocks.AIR)
                floor = PlotFloorPalette.blockForKey(PlotFloorPalette.DEFAULT_CLAIMED_KEY);
            boolean skipClear = tag.getBoolean("skip_clear");
            boolean skipBedrock = tag.getBoolean("skip_bedrock");
            boolean skipBorder = tag.getBoolean("skip_border");
            PlotJob job = new PlotJob(index, kind, floor, skipClear, skipBedrock, skipBorder);
            job.phase = parsePhase(tag.getString("phase"));
            // Older tags may lack some keys, and these get defaults: cursor_y starts just above
            // bedrock, the sweep coordinates start at Integer.MIN_VALUE, and paste_index starts at
            // 0, so a saved-layout paste begins again from the first block. Missing booleans and
            // the budget read as false and 0.
            job.cursorY = tag.contains("cursor_y") ? tag.getInt("cursor_y")
                    : DraroLiaConfig.BEDROCK_Y.get() + 1;
            job.blocksBudgetRemaining = tag.getInt("budget");
            job.sweepX = tag.contains("sweep_x") ? tag.getInt("sweep_x") : Integer.MIN_VALUE;
            job.sweepZ = tag.contains("sweep_z") ? tag.getInt("sweep_z") : Integer.MIN_VALUE;
            job.restoreSavedLayout = tag.getBoolean("restore_saved_layout");
            job.pasteIndex = tag.contains("paste_index") ? tag.getInt("paste_index") : 0;
            job.clearAirAbove = tag.getBoolean("clear_air_above");
            job.finishAfterClear = tag.getBoolean("finish_after_clear");
            return job;
        } catch (Exception e) {
            DraroLiaMod.LOGGER.warn("DraroLia: unreadable saved plot job {} dropped", tag, e);
            return null;
        }
    }

    /**
     * Every bounds field is stored, including the centre, rather than recomputed, so the task
     * comes back with exactly the bounds it was saved with.
     */
    static CompoundTag writeWipe(PlotOrphanFootprintWiper.Task task) {
        PlotLayout.PlotBounds b = task.bounds;
        CompoundTag tag = new CompoundTag();
        tag.putInt("index", b.index());
        tag.putInt("row", b.row());
        tag.putInt("col", b.col());
        tag.putString("label", b.label());
        tag.putInt("min_x", b.minX());
        tag.putInt("max_x", b.maxX());
        tag.putInt("min_z", b.minZ());
        tag.putInt("max_z", b.maxZ());
        tag.putInt("center_x", b.centerX());
        tag.putInt("center_z", b.centerZ());
        tag.putBoolean("refill_bedrock", task.refillBedrockBase);
        tag.putBoolean("preserve_bedrock", task.preserveBedrockLayerDuringClear);
        tag.putInt("phase", task.phase);
        tag.putInt("cursor_y", task.cursorY);
        tag.putInt("sweep_x", task.sweepX);
        tag.putInt("sweep_z", task.sweepZ);
        return tag;
    }

    /**
     * Unlike readJob, this has no exception handling, and missing numeric keys read as 0. A
     * truncated tag therefore yields a task with zeroed bounds, phase and cursors rather than
     * null.
     */
    static PlotOrphanFootprintWiper.Task readWipe(CompoundTag tag) {
        PlotLayout.PlotBounds b = new PlotLayout.PlotBounds(tag.getInt("index"), tag.getInt("row"), tag.getInt("col"),
                tag.getString("label"), tag.getInt("min_x"), tag.getInt("max_x"), tag.getInt("min_z"),
                tag.getInt("max_z"), tag.getInt("center_x"), tag.getInt("center_z"));
        PlotOrphanFootprintWiper.Task task = new PlotOrphanFootprintWiper.Task(b, tag.getBoolean("refill_bedrock"),
                tag.getBoolean("preserve_bedrock"));
        task.phase = tag.getInt("phase");
        task.cursorY = tag.getInt("cursor_y");
        task.sweepX = tag.getInt("sweep_x");
        task.sweepZ = tag.getInt("sweep_z");
        return task;
    }

    /**
     * Any phase name that valueOf rejects restarts the job at FORCELOAD instead of dropping it.
     */
    private static PlotJob.Phase parsePhase(String raw) {
        try {
            return PlotJob.Phase.valueOf(raw);
        } catch (Exception e) {
            return PlotJob.Phase.FORCELOAD;
        }
    }
}
