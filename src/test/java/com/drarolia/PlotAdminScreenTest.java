/*
 * Drives the admin screen the way a player would, through ScreenDriver. It finds drawn text,
 * clicks at offsets from it, types keys and presses buttons by label. It then checks the screen's
 * text, the store and the blocks in the build dimension. Map cells are found by their plot labels,
 * and the gap is reached by clicking between the A1 and B1 labels. Most tests run /plot first so
 * that plot A1 has an owner.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.client.PlotAdminShellScreen;
import com.drarolia.client.layout.NaturalColumnLayoutNode;
import com.drarolia.plot.PlotLayout;
import com.drarolia.plot.PlotStore;
import com.dtmpro621.moderngui.api.ModernScreen;
import com.dtmpro621.moderngui.core.UiBounds;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.ScreenDriver;

class PlotAdminScreenTest extends HostFixture {
    /** Clicks the text field on the row of {@code label} and replaces its text. */
    private void setField(String label, String text) {
        // The field is the first drawn text on the label's row, within 10 pixels vertically, that
        // starts to the right of where the label ends.
        DrawnText name = ScreenDriver.find(label).orElseThrow();
        DrawnText field = ScreenDriver.texts().stream()
                .filter(t -> Math.abs(t.y() - name.y()) < 10 && t.x() > name.x() + name.width())
                .findFirst().orElseThrow();
        // Clicks 4 pixels below the top of the field's text, at its horizontal centre, to focus
        // it.
        ScreenDriver.clickAt(field.centerX(), field.y() + 4);
        // Four backspaces remove up to four characters of the old value before the new text is
        // typed.
        for (int i = 0; i < 4; i++) {
            run("key backspace");
        }
        run("type " + text);
    }

    /** Clicks the map cell of the plot with this label. */
    private void clickCell(String label) {
        DrawnText cell = ScreenDriver.find(label).orElseThrow();
        // Clicks 10 pixels right of and below the label's top-left corner, which lands inside its
        // cell.
        ScreenDriver.clickAt(cell.x() + 10, cell.y() + 10);
    }

    private static boolean drawn(String text) {
        // Matches a substring of any drawn text, not a whole label.
        return ScreenDriver.texts().stream().anyMatch(t -> t.text().contains(text));
    }

    @Test
    void mapShowsTooltipsSelectsOnClickAndDeselectsOnDoubleClick() {
        // /plot first, so A1 has Dev as owner for the tooltip.
        run("/plot", "/plot admin");
        ModernScreen screen = (ModernScreen) Minecraft.getInstance().screen;
        NaturalColumnLayoutNode body = (NaturalColumnLayoutNode) screen.root();
        // The third child of the root column is the footer, and its bottom edge must sit exactly
        // one layout padding above the body's bottom.
        UiBounds footer = body.children().get(2).bounds();
        assertEquals(body.bounds().y() + body.bounds().height() - screen.context().layoutPadding(),
                footer.y() + footer.height(), "the map grows to the footer, which ends inside the panel");
        DrawnText a1 = ScreenDriver.find("A1").orElseThrow();
        ScreenDriver.hover(a1.x() + 10, a1.y() + 10);
        assertTrue(ScreenDriver.describe().stream().anyMatch(l -> l.contains("Owner: Dev") && l.endsWith("[tooltip]")));
        // The first click selects A1 and shows its label with index 0; the second click on the
        // same cell clears the selection.
        clickCell("A1");
        assertTrue(drawn("A1  (#0)"));
        clickCell("A1");
        assertTrue(drawn("Nothing selected"));
    }

    @Test
    void strideFlowConfirmsEveryPlotThenApplies() {
        run("/plot");
        settle();
        run("/plot admin");
        // Doubling the plot size moves every plot, so both the unclaimed and the claimed
        // confirmation popups must be accepted.
        setField("Plot chunks", "2");
        run("click Apply stride");
        assertTrue(ScreenDriver.find("Regenerate unclaimed plots?").isPresent());
        run("click Yes to all unclaimed");
        assertTrue(ScreenDriver.find("Regenerate CLAIMED plots?").isPresent());
        run("click Yes to all claimed");
        settle();
        // With plots now two chunks wide, x and z 20 fall inside A1, which keeps Dev and its white
        // floor.
        assertEquals(2, PlotLayout.chunkSize(store()));
        assertEquals("Dev", store().plot(0).ownerName);
        assertEquals("white_concrete", block(build(), 20, 59, 20));
    }

    @Test
    void selectedPlotCanBeVisitedClearedAndRegenerated() {
        run("/plot");
        settle();
        run("/plot admin");
        // B1 covers x 32..47 and z 0..15, so the teleport target 39, 63, 7 lies inside it.
        clickCell("B1");
        run("click Teleport");
        assertEquals(new BlockPos(39, 63, 7), host.player.blockPosition());

        clickCell("A1");
        // Clearing the owner frees A1, so its regenerated floor below is stone rather than
        // concrete.
        run("click Clear owner");
        assertFalse(store().plot(0).claimed);

        build().setBlock(new BlockPos(5, 62, 5), Blocks.GLASS.defaultBlockState(), 3);
        // Include air also clears builds above the floor, so the glass at y 62 goes while the
        // floor at y 59 is rebuilt.
        run("click Include air", "click Force regen");
        settle();
        assertEquals("air", block(build(), 5, 62, 5));
        assertEquals("stone", block(build(), 5, 59, 5));
    }

    @Test
    void regenUnclaimedPopupQueuesEveryFreePlot() {
        // Nothing is claimed here, so all four plots count as unclaimed.
        run("/plot admin", "click Regen unclaimed");
        assertTrue(ScreenDriver.find("Regenerate unclaimed plots").isPresent());
        assertTrue(run("click Proceed").contains("Queued 4 unclaimed plots for regeneration."));
    }

    @Test
    void helpRefreshProgressToggleAndOrphanBanner() {
        run("/plot admin", "click ?");
        assertTrue(ScreenDriver.find("Admin help").isPresent());
        // One click turns the progress display off, so it starts on.
        run("click Close", "click Show job progress");
        assertFalse(ScreenDriver.find("Admin help").isPresent());
        assertFalse(((PlotAdminShellScreen) Minecraft.getInstance().screen).showJobProgressPercent());

        build().setBlock(new BlockPos(20, 60, 5), Blocks.GLASS.defaultBlockState(), 3);
        DrawnText a1 = ScreenDriver.find("A1").orElseThrow();
        DrawnText b1 = ScreenDriver.find("B1").orElseThrow();
        // Clicking 20 pixels right of the midpoint between the A1 and B1 labels selects the gap,
        // where glass has just been placed.
        ScreenDriver.clickAt((a1.x() + b1.x()) / 2 + 20, a1.y() + 8);
        run("click Force regen");
        // Force regen on the gap queues a wipe of the removed area, which the banner reports.
        assertTrue(drawn("Clearing removed areas"));
        // By the time of the refresh the wipe has run, so the banner is gone and the glass at 20,
        // 60, 5 has become air.
        run("click Refresh");
        assertFalse(drawn("Clearing removed areas"));
        assertEquals("air", block(build(), 20, 60, 5));
    }

    @Test
    void shrinkingTheGridWalksUnclaimedThenClaimedPopupsAndApplies() {
        // A1 is given to another owner directly in the store, so /plot gives Dev B1.
        PlotStore.PlotEntry other = store().plot(0);
        other.claimed = true;
        other.owner = UUID.randomUUID();
        other.ownerName = "Other";
        assertTrue(run("/plot").contains("You claimed plot B1."));
        settle();
        run("/plot admin");
        // One column removes the B column: B2 is unclaimed and B1 belongs to Dev, so each popup
        // lists its own plot.
        setField("Columns", "1");
        run("click Apply grid");
        assertTrue(ScreenDriver.find("Remove unclaimed plots?").isPresent());
        assertTrue(ScreenDriver.find("Plot B2").isPresent());
        run("click Yes");
        assertTrue(ScreenDriver.find("Remove CLAIMED plots?").isPresent());
        assertTrue(ScreenDriver.find("owned by Dev").isPresent());
        run("click Yes");
        // Two ticks later the grid has one column and no removal popup is left on screen.
        host.tick(2);
        assertEquals(1, PlotLayout.plotsPerRow(store()));
        assertFalse(ScreenDriver.find("Remove").isPresent());
        settle();
        // After the wipe, B1's floor at 40, 59, 5 is air.
        assertEquals("air", block(build(), 40, 59, 5));
    }

    @Test
    void abortingOrAnEmptyFieldSendsNothing() {
        run("/plot admin");
        setField("Columns", "1");
        // Return aborts the popup, and the five-tick wait gives a wrongly sent action time to take
        // effect.
        run("click Apply grid", "click Return", "wait 5");
        assertFalse(ScreenDriver.find("Remove unclaimed plots?").isPresent());
        assertEquals(2, PlotLayout.plotsPerRow(store()));

        // An empty field is rejected on the client with a message, and the grid stays at two
        // columns.
        setField("Columns", "");
        assertTrue(run("click Apply grid", "wait 5").contains("Columns and rows must be whole numbers"));
        assertFalse(ScreenDriver.find("Remove unclaimed plots?").isPresent());
        assertEquals(2, PlotLayout.plotsPerRow(store()));
    }

    @Test
    void gapClickedOnTheMapThenTeleportGoesToTheGap() {
        run("/plot admin");
        DrawnText a1 = ScreenDriver.find("A1").orElseThrow();
        DrawnText b1 = ScreenDriver.find("B1").orElseThrow();
        // span is the distance between neighbouring map cells; 3/4 of it from A1's label, less 2
        // pixels, lands on the gap between A1 and B1.
        int span = b1.x() - a1.x();
        ScreenDriver.clickAt(a1.x() - 2 + span * 3 / 4, a1.y() + 8);
        assertTrue(ScreenDriver.texts().stream().anyMatch(t -> t.text().equals("Gap between A1 and B1")));
        run("click Teleport");
        assertEquals(build(), host.player.level());
        // x 23 lies in the gap, which spans 16..31.
        assertEquals(new BlockPos(23, 63, 7), host.player.blockPosition());
    }
}
