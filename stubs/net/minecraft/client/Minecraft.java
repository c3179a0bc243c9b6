// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton with the open screen, the local
// player, the connection, the game directory and a fixed GUI size of 960 x 540
// (GUI scale 2 on a 1920 x 1080 window).
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final ClientPacketListener connection = new ClientPacketListener();
    public Screen screen;
    public LocalPlayer player;
    /** Stand-in: set by the host; defaults to a folder under java.io.tmpdir. */
    public File gameDirectory = new File(System.getProperty("java.io.tmpdir"), "drarolia-client");

    public static Minecraft getInstance() { return INSTANCE; }

    /** Opens the screen (null closes): the old one gets removed(), the new one init(this, 960, 540). */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ClientPacketListener getConnection() { return connection; }

    /** One client tick: ticks the open screen. */
    public void tick() {
        if (screen != null) screen.tick();
    }

    /** Runs the task right away (the stand-in has one thread). */
    public void execute(Runnable task) { task.run(); }
}
