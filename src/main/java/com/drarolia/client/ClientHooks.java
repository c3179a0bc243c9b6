/*
 * Turns server payloads into client screens and keeps plot exports as files under the game
 * directory's build_dim/exports folder. The plot snapshot always opens a fresh PlotShellScreen,
 * while an admin snapshot updates an admin screen that is already open. Saving, listing and
 * opening the folder all resolve the same path through exportsFolder. A save that succeeds
 * refreshes the schematic table of an open plot screen so the new file appears in it. Any failure
 * is reported as a chat line to the local player and is dropped when there is no player.
 */
package com.drarolia.client;

import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.network.PlotGuiSnapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Client-side entry points of the mod's payloads and the exports folder. */
public final class ClientHooks {
    private ClientHooks() {
    }

    public static void openPlotGui(PlotGuiSnapshot snapshot) {
        // Replaces whatever screen is open, so any state of a previous plot screen is lost.
        Minecraft.getInstance().setScreen(new PlotShellScreen(snapshot));
    }

    /** Opens the admin screen, or hands an open one the new snapshot so that its drafts and selection stay. */
    public static void openPlotAdminGui(PlotAdminSnapshot snapshot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof PlotAdminShellScreen open) {
            open.setSnapshot(snapshot);
        } else {
            mc.setScreen(new PlotAdminShellScreen(snapshot));
        }
    }

    public static void savePlotExport(String filename, byte[] nbtGzip) {
        Minecraft mc = Minecraft.getInstance();
        // Any character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so no path separator survives; "../a b" becomes ".._a_b".
        String safe = filename.replaceAll("[^A-Za-z0-9._-]", "_");
        // The check is case-sensitive: "plot" becomes "plot.nbt", "plot.nbt" stays, and "plot.NBT"
        // becomes "plot.NBT.nbt".
        Path file = exportsFolder().resolve(safe.endsWith(".nbt") ? safe : safe + ".nbt");
        try {
            Files.createDirectories(file.getParent());
            // With no open options, Files.write creates the file or truncates an existing one, so
            // a repeated name overwrites the earlier export.
            Files.write(file, nbtGzip);
        } catch (IOException e) {
            tell(Component.translatable("build_dim.gui.export_failed", e.getMessage()));
            return;
        }
        tell(Component.translatable("build_dim.gui.export_saved", file.toString()));
        if (mc.screen instanceof PlotShellScreen plotScreen) {
            plotScreen.schematicTable().refreshEntries();
        }
    }

    /** The exports folder's .nbt files, newest first. */
    public static List<Path> listExportNbtFiles() {
        Path dir = exportsFolder();
        // A folder that does not exist yet gives an empty list and is not created here.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Sorted newest first by modification time; ties fall back to reverse path order, and
            // files whose time cannot be read count as time 0 and go last.
            return files.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".nbt"))
                    .sorted(Comparator.comparing(ClientHooks::modified).reversed()
                            .thenComparing(Comparator.reverseOrder()))
                    .toList();
        } catch (IOException e) {
            // A listing failure gives an empty list instead of an exception.
            return List.of();
        }
    }

    public static void openExportsFolder() {
        Path dir = exportsFolder();
        try {
            // Created first so the folder can be opened before any export exists.
            Files.createDirectories(dir);
        } catch (IOException e) {
            tell(Component.translatable("build_dim.gui.export_failed", e.getMessage()));
            return;
        }
        Util.getPlatform().openPath(dir);
    }

    private static Path exportsFolder() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("build_dim").resolve("exports");
    }

    private static FileTime modified(Path path) {
        try {
            return Files.getLastModifiedTime(path);
        } catch (IOException e) {
            // Epoch 0 places an unreadable file after every readable one in the newest-first
            // order.
            return FileTime.fromMillis(0);
        }
    }

    private static void tell(Component message) {
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(message, false);
        }
    }
}
