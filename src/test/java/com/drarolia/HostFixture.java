package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drarolia.config.DraroLiaConfig;
import com.drarolia.network.PlotAction;
import com.drarolia.network.PlotActionPayload;
import com.drarolia.plot.PlotLayout;
import com.drarolia.plot.PlotStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Starts the example host on a fresh world with a 2 x 2 grid of one-chunk plots and a one-chunk gap (plots at x / z
 * 0..15 and 32..47), and a build ceiling of 70 so that clears are short.
 */
abstract class HostFixture {
    static {
        // Set in a static block so they are in place before the first host reads the config. Tests
        // that change other settings must put them back.
        DraroLiaConfig.PLOTS_PER_ROW.set(2);
        DraroLiaConfig.PREBUILD_ROWS.set(2);
        DraroLiaConfig.PLOT_CHUNK_SIZE.set(1);
        // A ceiling of 70 keeps clears small. Placements above y 70 are refused.
        DraroLiaConfig.BUILD_MAX_Y.set(70);
    }

    @TempDir
    Path dir;
    Host host;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startHost() {
        host = new Host(dir, new PrintStream(out, true));
        settle();
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    /** Runs the lines as the player's input; returns what the host printed meanwhile. */
    String run(String... lines) {
        // Only output written after this offset is returned, so earlier test output does not cause
        // false matches.
        int from = out.toString().length();
        for (String line : lines) {
            host.run(line);
        }
        return out.toString().substring(from);
    }

    /** Ticks until no plot job or orphan wipe is left. */
    void settle() {
        // Capped at 3000 ticks so that a job which never ends fails the assertion instead of
        // hanging.
        for (int i = 0; i < 3000 && busy(); i++) {
            host.tick(1);
        }
        assertFalse(busy(), "plot work still running");
    }

    boolean busy() {
        PlotStore s = store();
        // Work counts as pending while a job is running, jobs are queued, or orphan footprint
        // wipes are left.
        return s.activeJob() != null || !s.queue().isEmpty() || s.hasOrphanFootprintWipes();
    }

    PlotStore store() {
        // The store hangs off the overworld, not the build level.
        return PlotStore.get(host.server.overworld());
    }

    ServerLevel build() {
        return PlotLayout.buildLevel(host.server);
    }

    static String block(ServerLevel level, int x, int y, int z) {
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(x, y, z)).getBlock()).getPath();
    }

    /** Sends a plot action from the client, as the plot screen does, and lets the server take it. */
    String send(PlotAction action, int extra) {
        int from = out.toString().length();
        Minecraft.getInstance().getConnection().send(
                new ServerboundCustomPayloadPacket(new PlotActionPayload(action.ordinal(), extra)));
        host.tick(1);
        return out.toString().substring(from);
    }
}
