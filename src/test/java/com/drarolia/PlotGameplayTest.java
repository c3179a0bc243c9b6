/*
 * Tests the player's side of plots through /plot, the plot action packets the plot screen sends,
 * and the floor import payload. The cases are claiming, reset, removal, saving a layout and
 * importing it into another plot, refusals without a plot or while it is busy, malformed imports,
 * and the selection tool's corners. claim takes plot A1, waits for generation and enters it. It
 * returns the snapshot held by the plot screen that /plot opened.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.client.PlotShellScreen;
import com.drarolia.network.PlotAction;
import com.drarolia.network.PlotGuiSnapshot;
import com.drarolia.network.PlotImportFloorPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PlotGameplayTest extends HostFixture {
    /**
     * The screen opened by /plot stays open through the teleport, so its snapshot is read
     * afterwards.
     */
    private PlotGuiSnapshot claim() {
        assertTrue(run("/plot").contains("You claimed plot A1."));
        settle();
        host.player.teleportTo(build(), 5, 60, 5, 0, 0);
        return ((PlotShellScreen) Minecraft.getInstance().screen).snapshot();
    }

    @Test
    void plotClaimsAFreePlotAndTheClientGetsItsSnapshot() {
        PlotGuiSnapshot snap = claim();
        assertTrue(snap.ownsPlot());
        assertEquals("A1", snap.plotLabel());
        assertEquals("Plot A1", snap.title());
        // Claimed floors are white, the corner is black, and a border block 4 along the edge is
        // yellow.
        assertEquals("white_concrete", block(build(), 5, 59, 5));
        assertEquals("black_concrete", block(build(), 0, 59, 0));
        assertEquals("yellow_concrete", block(build(), 4, 59, 0));
    }

    @Test
    void resetAllClearsBuildsAndRepaintsFloorAndBorder() {
        claim();
        // Glass above the floor and dirt over the corner must both be undone by reset all.
        build().setBlock(new BlockPos(5, 65, 5), Blocks.GLASS.defaultBlockState(), 3);
        build().setBlock(new BlockPos(0, 59, 0), Blocks.DIRT.defaultBlockState(), 3);
        assertTrue(send(PlotAction.RESET_ALL, 0).contains("Plot job queued."));
        settle();
        assertEquals("air", block(build(), 5, 65, 5));
        assertEquals("black_concrete", block(build(), 0, 59, 0));
        // The white floor reaches down to y 57.
        assertEquals("white_concrete", block(build(), 5, 57, 5));
    }

    @Test
    void removeFreesThePlotAndSendsThePlayerToSpawn() {
        claim();
        // Removing takes effect at once: the plot is freed and the player is moved to 0, 64, 0 in
        // the overworld, while the floor is regenerated as stone over later ticks.
        send(PlotAction.REMOVE, 0);
        assertFalse(store().plot(0).claimed);
        assertEquals(host.server.overworld(), host.player.level());
        assertEquals(new BlockPos(0, 64, 0), host.player.blockPosition());
        settle();
        assertEquals("stone", block(build(), 5, 59, 5));
    }

    @Test
    void savedLayoutImportedIntoAnotherPlotReproducesItsBlocks() throws IOException {
        claim();
        build().setBlock(new BlockPos(3, 61, 4), Blocks.OAK_LOG.defaultBlockState(), 3);
        send(PlotAction.SAVE_LAYOUT, 0);
        byte[] export;
        // Saving writes a file under build_dim/exports in the world directory, and the first file
        // listed there is read back as the export.
        try (Stream<Path> files = Files.list(dir.resolve("build_dim/exports"))) {
            export = Files.readAllBytes(files.findFirst().orElseThrow());
        }
        send(PlotAction.REMOVE, 0);
        // A1 is still regenerating after the removal, so /plot hands out B1 instead.
        assertTrue(run("/plot").contains("You claimed plot B1."), "A1 is still being regenerated");
        settle();

        importBytes(export);
        settle();
        // B1 starts 32 blocks further along x, so the log from 3, 61, 4 reappears at 35, 61, 4,
        // with B1's own white floor around it.
        assertEquals("oak_log", block(build(), 35, 61, 4));
        assertEquals("white_concrete", block(build(), 40, 59, 8));
        assertTrue(store().plot(1).hasSavedLayout);
    }

    @Test
    void actionsAreRefusedWithoutAPlotOrWhileItIsBusy() {
        assertTrue(send(PlotAction.RESET_AIR, 0).contains("You don't own a plot."));
        run("/plot");
        // /plot's generation job has not settled, so the plot counts as busy.
        assertTrue(send(PlotAction.RESET_AIR, 0).contains("Your plot is busy"));
        // Exactly one job exists, the claim's, so the refused action queued nothing.
        assertEquals(1, store().queue().size() + (store().activeJob() == null ? 0 : 1));
    }

    @Test
    void malformedImportsChangeNothing() throws IOException {
        claim();
        // Neither gzip garbage nor a valid compressed empty compound is accepted as a layout.
        importBytes("not gzip".getBytes());
        ByteArrayOutputStream noLists = new ByteArrayOutputStream();
        NbtIo.writeCompressed(new CompoundTag(), noLists);
        importBytes(noLists.toByteArray());
        assertFalse(store().plot(0).hasSavedLayout);
        assertFalse(busy());
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus 1 is the
        // number of times the refusal message appears, which must be 2.
        assertEquals(2, out.toString().split("That file is not a saved plot layout.", -1).length - 1);
    }

    @Test
    void selectionToolCornersInsideTheOwnPlotReachTheSnapshot() {
        claim();
        run("hold minecraft:wooden_axe");
        // x 40 lies in B1, not the player's A1, so that corner is refused.
        assertTrue(run("hit 40 60 5").contains("Selection corners must be inside your own plot."));
        run("hit 2 60 3", "use 9 58 12", "/plot");
        PlotGuiSnapshot snap = ((PlotShellScreen) Minecraft.getInstance().screen).snapshot();
        assertTrue(snap.selectionReady());
        // The corners are stored per axis as minimum and maximum: y 58 comes from the second
        // corner and y 60 from the first.
        assertArrayEquals(new int[] {2, 58, 3, 9, 60, 12}, new int[] {snap.minSelX(), snap.minSelY(), snap.minSelZ(),
                snap.maxSelX(), snap.maxSelY(), snap.maxSelZ()});
    }

    private void importBytes(byte[] bytes) {
        // Sends the raw bytes as the plot screen's import would, then ticks once so the server
        // handles them.
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new PlotImportFloorPayload(bytes)));
        host.tick(1);
    }
}
