/*
 * Tests drive the plot screen with run, which takes one or more commands such as "/plot" or "click
 * <label>" in order, and then check the build dimension's blocks and entities, plot 0 in the
 * store, and the files under build_dim/exports. Some actions skip the screen and go through send
 * with a PlotAction and plot index 0. Where an action changes the world, the test calls settle
 * before it checks any blocks. The last test reads no world state and checks the English text for
 * each build_dim key found in the main sources.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.config.DraroLiaConfig;
import com.drarolia.network.PlotAction;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.ScreenDriver;

class PlotScreenTest extends HostFixture {
    /**
     * Every test except the translation check calls this first, so plot 0 is claimed before any
     * button is clicked. removePlotNeedsASecondClick asserts that claimed flag directly.
     */
    private void claim() {
        run("/plot");
        settle();
    }

    @Test
    void teleportButtonMovesThePlayerToThePlot() {
        claim();
        run("click Teleport");
        // With no home set, Teleport puts the player in the build dimension at block (7, 63, 7).
        assertEquals(build(), host.player.level());
        assertEquals(new BlockPos(7, 63, 7), host.player.blockPosition());
    }

    @Test
    void setHomeInsideTheOwnPlotBecomesTheTeleportTarget() {
        claim();
        // Set home is refused at the player's starting position and accepted only after the player
        // moves to (3, 60, 12) in the build dimension.
        assertTrue(run("click Set home").contains("Stand inside your own plot"));
        host.player.teleportTo(build(), 3, 60, 12, 0, 0);
        assertTrue(run("click Set home").contains("Plot home set."));
        // Moving the player back to the overworld first shows that Teleport goes to the saved home
        // (3, 60, 12) and no longer to (7, 63, 7).
        host.player.teleportTo(host.server.overworld(), 0, 64, 0, 0, 0);
        run("click Teleport");
        assertEquals(new BlockPos(3, 60, 12), host.player.blockPosition());
    }

    @Test
    void savedFloorMaterialIsUsedByResetFloor() {
        claim();
        // Choosing light gray concrete is followed by Save material, and Reset floor then uses the
        // saved block at (5, 59, 5). The cell at (0, 59, 0) stays black concrete.
        run("click light gray concrete");
        assertTrue(run("click Save material").contains("Floor material saved: light_gray_concrete"));
        run("click Reset floor");
        settle();
        assertEquals("light_gray_concrete", block(build(), 5, 59, 5));
        assertEquals("black_concrete", block(build(), 0, 59, 0));
    }

    @Test
    void tabsSetTheFloorRegenMode() {
        claim();
        // The Custom tab sets regenPrefersSavedLayout to true on plot 0, and the Default tab sets
        // it back to false.
        run("click Custom");
        assertTrue(store().plot(0).regenPrefersSavedLayout);
        run("click Default");
        assertFalse(store().plot(0).regenPrefersSavedLayout);
    }

    @Test
    void resetAirClearsEverythingAboveBedrock() {
        claim();
        // In setBlock, flag 3 is Minecraft's block-update flag (1) combined with its
        // send-to-clients flag (2).
        build().setBlock(new BlockPos(5, 64, 5), Blocks.GLASS.defaultBlockState(), 3);
        run("click Reset air");
        settle();
        // Reset air clears everything from y 64 down to y 56 and keeps the bedrock at y 55.
        assertEquals("air", block(build(), 5, 64, 5));
        assertEquals("air", block(build(), 5, 56, 5));
        assertEquals("bedrock", block(build(), 5, 55, 5));
    }

    @Test
    void resetRepaintsBedrockFloorAndBorderKeepingBuilds() {
        claim();
        build().setBlock(new BlockPos(5, 64, 5), Blocks.GLASS.defaultBlockState(), 3);
        build().setBlock(new BlockPos(0, 59, 0), Blocks.DIRT.defaultBlockState(), 3);
        build().setBlock(new BlockPos(5, 55, 5), Blocks.DIRT.defaultBlockState(), 3);
        // RESET goes straight to plot 0 without the screen. The glass at y 64 survives, dirt at
        // (0, 59, 0) becomes black concrete again and dirt at y 55 becomes bedrock again.
        send(PlotAction.RESET, 0);
        settle();
        assertEquals("glass", block(build(), 5, 64, 5));
        assertEquals("black_concrete", block(build(), 0, 59, 0));
        assertEquals("bedrock", block(build(), 5, 55, 5));
    }

    @Test
    void removePlotNeedsASecondClick() {
        claim();
        // The first click only arms the confirm button, so the plot stays claimed until the button
        // labelled "Click again to confirm" is clicked.
        run("click Remove plot");
        assertTrue(store().plot(0).claimed);
        run("click Click again to confirm");
        assertFalse(store().plot(0).claimed);
    }

    @Test
    void clearDropsRemovesItemEntitiesInsideThePlotOnly() {
        claim();
        // One diamond lies at x 5 and the other at x 20. Only the first is removed, and the wide
        // search box finds the survivor still at x 20.0.
        build().addFreshEntity(new ItemEntity(build(), 5, 61, 5, new ItemStack(Items.DIAMOND)));
        build().addFreshEntity(new ItemEntity(build(), 20, 61, 5, new ItemStack(Items.DIAMOND)));
        assertTrue(run("click Clear drops").contains("Removed 1 dropped items."));
        List<ItemEntity> left = build().getEntitiesOfClass(ItemEntity.class, new AABB(-100, 0, -100, 100, 300, 100));
        assertEquals(1, left.size());
        assertEquals(20.0, left.get(0).getX());
    }

    @Test
    void openExportsFolderCreatesAndOpensIt() {
        claim();
        // The Custom tab is clicked before the exports button. The exports directory must exist
        // afterwards and be the only path recorded by Util.openedPaths.
        run("click Custom", "click Open exports folder");
        assertTrue(Files.isDirectory(dir.resolve("build_dim/exports")));
        assertEquals(List.of(dir.resolve("build_dim/exports")), Util.openedPaths());
    }

    @Test
    void regenUnclaimedFromThePlotScreenNeedsTheAdminToolsSetting() {
        claim();
        // Without ALLOW_PLOT_ADMIN_TOOLS the action is refused. With the setting on, three
        // unclaimed plots are queued, and the setting is turned off again at the end.
        assertTrue(send(PlotAction.ADMIN_REGEN_UNCLAIMED, 0).contains("not allowed"));
        DraroLiaConfig.ALLOW_PLOT_ADMIN_TOOLS.set(true);
        assertTrue(send(PlotAction.ADMIN_REGEN_UNCLAIMED, 0).contains("Queued 3 unclaimed plots"));
        DraroLiaConfig.ALLOW_PLOT_ADMIN_TOOLS.set(false);
    }

    @Test
    void resetAllSendsOnlyOnTheSecondClick() {
        claim();
        run("click Reset all");
        // After the first click nothing is queued (busy is false) and only the confirm label is
        // shown. The job is queued by the second click.
        assertFalse(busy());
        assertTrue(ScreenDriver.find("Click again to confirm").isPresent());
        assertTrue(run("click Click again to confirm").contains("Plot job queued."));
        assertTrue(busy());
    }

    @Test
    void savedSchematicIsListedAndItsRowRebuildsThePlot() throws IOException {
        claim();
        BlockPos pos = new BlockPos(3, 61, 4);
        build().setBlock(pos, Blocks.GLASS.defaultBlockState(), 3);
        // The first file listed in exports is taken as the export. Its name without ".nbt" is the
        // label of its row in the screen's table.
        assertTrue(run("click Custom", "click Save schematic").contains("Layout exported to"));
        Path file;
        try (Stream<Path> files = Files.list(dir.resolve("build_dim/exports"))) {
            file = files.findFirst().orElseThrow();
        }
        String stem = file.getFileName().toString().replace(".nbt", "");
        assertTrue(ScreenDriver.find(stem).isPresent(), "the table lists the export");

        // After the glass is removed, clicking the row rebuilds it at (3, 61, 4) from the file.
        // Once the file is deleted, the same row reports that it cannot be read.
        build().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        run("click " + stem);
        settle();
        assertEquals("glass", block(build(), 3, 61, 4));

        Files.delete(file);
        assertTrue(run("click " + stem).contains("That file could not be read."));
    }

    @Test
    void everyTranslationKeyInTheCodeHasAnEnglishText() throws IOException {
        // The pattern matches quoted literals that start with "build_dim." followed by lowercase
        // letters, digits, underscores or dots. The key itself is taken from capture group 1,
        // without the quotes.
        Pattern key = Pattern.compile("\"(build_dim\\.[a-z0-9_.]+)\"");
        List<Path> sources;
        // The path is relative to the working directory, so this walk finds the main sources only
        // when the test runs from the project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).toList();
        }
        int checked = 0;
        for (Path source : sources) {
            Matcher m = key.matcher(Files.readString(source));
            while (m.find()) {
                // Minecraft renders a key that has no translation as the key itself, so text equal
                // to the key means the English text is missing. The key is used as the failure
                // message.
                assertFalse(Component.translatable(m.group(1)).getString().equals(m.group(1)), m.group(1));
                checked++;
            }
        }
        // Requiring more than 100 matches makes the test fail if the walk or the pattern finds
        // nothing, rather than passing with no keys checked.
        assertTrue(checked > 100);
    }
}
