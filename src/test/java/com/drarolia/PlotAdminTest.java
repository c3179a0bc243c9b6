/*
 * Exercises admin actions by sending action payloads straight from the client connection, one tick
 * each. It reads the refreshed snapshot from the open admin screen, so /plot admin must be run
 * first. Grid and stride changes only apply when the confirmation mask covers each kind of plot
 * they would remove or move. Plots are handed to other owners by editing store entries directly.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.client.PlotAdminShellScreen;
import com.drarolia.network.PlotAdminAction;
import com.drarolia.network.PlotAdminActionPayload;
import com.drarolia.network.PlotAdminCell;
import com.drarolia.network.PlotAdminClearOptions;
import com.drarolia.network.PlotAdminConfirmMask;
import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.plot.PlotStore;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PlotAdminTest extends HostFixture {
    /**
     * Both confirmation bits, needed when unclaimed and claimed plots are both affected.
     */
    private static final int BOTH = PlotAdminConfirmMask.UNCLAIMED | PlotAdminConfirmMask.CLAIMED;

    private PlotAdminSnapshot snapshot() {
        // Casts whatever screen is open, so it works only after /plot admin has opened the admin
        // screen.
        return ((PlotAdminShellScreen) Minecraft.getInstance().screen).snapshot();
    }

    /**
     * The meaning of a to d depends on the action, and the tick lets the server take the packet
     * and reply.
     */
    private void admin(PlotAdminAction action, int a, int b, int c, int d) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(
                new PlotAdminActionPayload(action.ordinal(), a, b, c, d)));
        host.tick(1);
    }

    /**
     * Claims the plot for a random owner in the store only, with no job, screen or message.
     */
    private void giveToOther(int index) {
        PlotStore.PlotEntry e = store().plot(index);
        e.claimed = true;
        e.owner = UUID.randomUUID();
        e.ownerName = "Other" + index;
    }

    @Test
    void adminCommandNeedsLevelFourAndSendsTheLiveMap() {
        // A permission level of 0 is refused with a non-empty message, and no screen opens on the
        // host's client.
        ServerPlayer guest = host.server.connect(UUID.randomUUID(), "Guest", 0);
        host.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/plot admin");
        assertTrue(guest.receivedMessages().stream().anyMatch(m -> !m.getString().isEmpty()), "refused with a message");
        assertNull(Minecraft.getInstance().screen);

        // No settle after /plot, so A1's generation job is still pending and its cell reports
        // busy.
        run("/plot");
        run("/plot admin");
        PlotAdminSnapshot snap = snapshot();
        assertEquals(2, snap.plotsWide());
        assertEquals(1, snap.plotChunkSize());
        assertEquals(4, snap.cells().size());
        PlotAdminCell a1 = snap.cells().get(0);
        assertEquals("A1 Dev true true", a1.label() + " " + a1.ownerName() + " " + a1.claimed() + " " + a1.busy());
        assertTrue(a1.jobProgressPercent() >= 0);
    }

    @Test
    void applyGridRemovingAClaimedPlotNeedsItsConfirmation() {
        // Plots 0 (A1) and 2 (A2) go to other owners, so /plot gives Dev plot 1, B1.
        giveToOther(0);
        giveToOther(2);
        assertTrue(run("/plot").contains("You claimed plot B1."));
        settle();
        run("/plot admin");
        build().setBlock(new BlockPos(40, 62, 5), Blocks.GLASS.defaultBlockState(), 3);

        // One column and two rows would remove Dev's claimed B1, so the UNCLAIMED bit alone
        // changes nothing.
        admin(PlotAdminAction.APPLY_GRID, 1, 2, PlotAdminConfirmMask.UNCLAIMED, 0);
        assertEquals(2, snapshot().plotsWide(), "removing Dev's B1 needs CLAIMED");

        admin(PlotAdminAction.APPLY_GRID, 1, 2, BOTH, 0);
        settle();
        assertEquals(1, snapshot().plotsWide());
        // Old index 2 is row 1, column 0 of a two-column grid; with one column, that row and
        // column becomes index 1 and keeps its owner.
        assertEquals("Other2", store().plot(1).ownerName, "A2 keeps its column and row");
        assertEquals("air", block(build(), 40, 62, 5));
        // B1 is removed down through its bedrock at y 55, the gap at x 20 on row 2 stays empty,
        // and A2's bedrock remains.
        assertEquals("air", block(build(), 40, 55, 5));
        assertEquals("air", block(build(), 20, 55, 40));
        assertEquals("bedrock", block(build(), 5, 55, 40));
    }

    @Test
    void applyStrideRebuildsEveryPlotAtItsNewPlaceWithItsOwner() {
        run("/plot");
        giveToOther(2);
        settle();
        run("/plot admin");
        // The first argument is the new plot chunk size; moving Dev's and Other2's claimed plots
        // needs the CLAIMED bit, so nothing changes yet.
        admin(PlotAdminAction.APPLY_STRIDE, 2, 1, PlotAdminConfirmMask.UNCLAIMED, 0);
        assertEquals(1, snapshot().plotChunkSize(), "moving claimed plots needs CLAIMED");

        admin(PlotAdminAction.APPLY_STRIDE, 2, 1, BOTH, 0);
        settle();
        assertEquals(2, snapshot().plotChunkSize());
        assertEquals("Dev", store().plot(0).ownerName);
        // Plots are now 32 wide with the gap at 32..47, so B1 starts at x 48. Dev's A1 and
        // Other2's A2 (z 48..79) get white floors, 31, 59, 1 is on A1's black border, and
        // unclaimed B1 is stone.
        assertEquals("white_concrete", block(build(), 20, 59, 20));
        assertEquals("black_concrete", block(build(), 31, 59, 1));
        assertEquals("stone", block(build(), 50, 59, 10));
        assertEquals("white_concrete", block(build(), 10, 59, 60));
        assertEquals("air", block(build(), 40, 59, 10), "new gap");
    }

    @Test
    void forceRegenWithAirClearsAboveTheFloorAndGapRegenClearsTheGap() {
        run("/plot admin");
        build().setBlock(new BlockPos(5, 62, 5), Blocks.GLASS.defaultBlockState(), 3);
        build().setBlock(new BlockPos(20, 60, 5), Blocks.GLASS.defaultBlockState(), 3);
        // With the last argument 0, force regen leaves blocks above the floor untouched.
        admin(PlotAdminAction.FORCE_REGEN, 0, 0, 0, 0);
        settle();
        assertEquals("glass", block(build(), 5, 62, 5), "without include air, builds stay");

        // INCLUDE_AIR also clears above the floor, and gap regen on the first gap removes the
        // glass at 20, 60, 5.
        admin(PlotAdminAction.FORCE_REGEN, 0, 0, 0, PlotAdminClearOptions.INCLUDE_AIR);
        admin(PlotAdminAction.GAP_REGEN, 0, 0, 0, 0);
        settle();
        assertEquals("air", block(build(), 5, 62, 5));
        assertEquals("stone", block(build(), 5, 59, 5));
        assertEquals("air", block(build(), 20, 60, 5));
    }
}
