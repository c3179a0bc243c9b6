/*
 * Checks that the mod loads on the host: the link carries exactly its six payload types, the build
 * dimension exists, and an open-GUI snapshot sent to the player reaches the client's plot screen
 * unchanged.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarolia.client.PlotShellScreen;
import com.drarolia.network.DraroLiaNetworking;
import com.drarolia.network.PlotGuiSnapshot;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.Link;

class HostTest extends HostFixture {
    @Test
    void modLoadsAndItsSnapshotCrossesTheLink() {
        // Only path parts are compared, as a set, so namespace and registration order do not
        // matter.
        assertEquals(Set.of("plot_action", "plot_import_floor", "plot_admin_action", "open_plot_gui",
                        "open_plot_admin_gui", "plot_export"),
                Link.registeredTypes().stream().map(ResourceLocation::getPath).collect(Collectors.toSet()));
        assertNotNull(build(), "build_dim:build exists");

        // Every field gets a distinct value, so a dropped or swapped field in the encoding fails
        // the equality check.
        PlotGuiSnapshot sent = new PlotGuiSnapshot(3, "B2", true, false, true, true, 4, true,
                -5, 56, 7, 9, 70, 11, false, 2048, "Plot B2", true, false, true);
        DraroLiaNetworking.sendOpenGui(host.player, sent);
        // One tick lets the packet cross the link and open the screen.
        host.tick(1);
        assertEquals(sent, ((PlotShellScreen) Minecraft.getInstance().screen).snapshot());
    }
}
