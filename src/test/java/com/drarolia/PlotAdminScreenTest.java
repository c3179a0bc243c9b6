package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.plot.PlotLayout;
import com.drarolia.plot.PlotStore;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

import standin.ScreenDriver;

class PlotAdminScreenTest extends HostFixture {
    /** Clicks the text field on the row of {@code label} and replaces its text. */
    private void setField(String label, String text) {
        DrawnText name = ScreenDriver.find(label).orElseThrow();
        DrawnText field = ScreenDriver.texts().stream()
                .filter(t -> Math.abs(t.y() - name.y()) < 10 && t.x() > name.x() + name.width())
                .findFirst().orElseThrow();
        ScreenDriver.clickAt(field.centerX(), field.y() + 4);
        for (int i = 0; i < 4; i++) {
            run("key backspace");
        }
        run("type " + text);
    }

    @Test
    void shrinkingTheGridWalksUnclaimedThenClaimedPopupsAndApplies() {
        PlotStore.PlotEntry other = store().plot(0);
        other.claimed = true;
        other.owner = UUID.randomUUID();
        other.ownerName = "Other";
        assertTrue(run("/plot").contains("You claimed plot B1."));
        settle();
        run("/plot admin");
        setField("Columns", "1");
        run("click Apply grid");
        assertTrue(ScreenDriver.find("Remove unclaimed plots?").isPresent());
        assertTrue(ScreenDriver.find("Plot B2").isPresent());
        run("click Yes");
        assertTrue(ScreenDriver.find("Remove CLAIMED plots?").isPresent());
        assertTrue(ScreenDriver.find("owned by Dev").isPresent());
        run("click Yes");
        host.tick(2);
        assertEquals(1, PlotLayout.plotsPerRow(store()));
        assertFalse(ScreenDriver.find("Remove").isPresent());
        settle();
        assertEquals("air", block(build(), 40, 59, 5));
    }

    @Test
    void abortingOrAnEmptyFieldSendsNothing() {
        run("/plot admin");
        setField("Columns", "1");
        run("click Apply grid", "click Return", "wait 5");
        assertFalse(ScreenDriver.find("Remove unclaimed plots?").isPresent());
        assertEquals(2, PlotLayout.plotsPerRow(store()));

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
        int span = b1.x() - a1.x();
        ScreenDriver.clickAt(a1.x() - 2 + span * 3 / 4, a1.y() + 8);
        assertTrue(ScreenDriver.texts().stream().anyMatch(t -> t.text().equals("Gap between A1 and B1")));
        run("click Teleport");
        assertEquals(build(), host.player.level());
        assertEquals(new BlockPos(23, 63, 7), host.player.blockPosition());
    }
}
