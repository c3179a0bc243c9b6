// Stand-in for Minecraft's net.minecraft.Util: only getPlatform() with openPath/openFile, which record what they were
// asked to open and print "[open] PATH" instead of starting a desktop program.
package net.minecraft;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Util {
    private static final List<Path> OPENED = new CopyOnWriteArrayList<>();

    private Util() {}

    public static OS getPlatform() { return OS.LINUX; }

    /** Stand-in: every path and file (as Path) asked to be opened so far, in order. */
    public static List<Path> openedPaths() { return List.copyOf(OPENED); }

    public static void clearOpened() { OPENED.clear(); }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        public void openPath(Path path) {
            OPENED.add(path);
            System.out.println("[open] " + path);
        }

        public void openFile(File file) { openPath(file.toPath()); }
    }
}
