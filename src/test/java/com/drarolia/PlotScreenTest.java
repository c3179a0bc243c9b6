package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.ScreenDriver;

class PlotScreenTest extends HostFixture {
    private void claim() {
        run("/plot");
        settle();
    }

    @Test
    void teleportButtonMovesThePlayerToThePlot() {
        claim();
        run("click Teleport");
        assertEquals(build(), host.player.level());
        assertEquals(new BlockPos(7, 63, 7), host.player.blockPosition());
    }

    @Test
    void resetAllSendsOnlyOnTheSecondClick() {
        claim();
        run("click Reset all");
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
        assertTrue(run("click Custom", "click Save schematic").contains("Layout exported to"));
        Path file;
        try (Stream<Path> files = Files.list(dir.resolve("build_dim/exports"))) {
            file = files.findFirst().orElseThrow();
        }
        String stem = file.getFileName().toString().replace(".nbt", "");
        assertTrue(ScreenDriver.find(stem).isPresent(), "the table lists the export");

        build().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        run("click " + stem);
        settle();
        assertEquals("glass", block(build(), 3, 61, 4));

        Files.delete(file);
        assertTrue(run("click " + stem).contains("That file could not be read."));
    }

    @Test
    void everyTranslationKeyInTheCodeHasAnEnglishText() throws IOException {
        Pattern key = Pattern.compile("\"(build_dim\\.[a-z0-9_.]+)\"");
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            sources = files.filter(p -> p.toString().endsWith(".java")).toList();
        }
        int checked = 0;
        for (Path source : sources) {
            Matcher m = key.matcher(Files.readString(source));
            while (m.find()) {
                assertFalse(Component.translatable(m.group(1)).getString().equals(m.group(1)), m.group(1));
                checked++;
            }
        }
        assertTrue(checked > 100);
    }
}
