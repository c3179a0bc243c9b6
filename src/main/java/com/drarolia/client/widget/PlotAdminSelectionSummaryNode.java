/*
 * Renders a text summary of whatever is selected on the plot admin map, pulling the current
 * selection and snapshot from the host on every frame. An empty selection, a vertical or
 * horizontal gap, a gap intersection and a plot each take their own branch. Gaps name the
 * neighbouring plots through PlotLayout.label and add a corridor note. A plot shows its label and
 * index, then its owner or unclaimed state, then optional status flags. The height is fixed to fit
 * three lines, with a 56 pixel minimum.
 */
package com.drarolia.client.widget;

import com.drarolia.client.gui.admin.MapSelection;
import com.drarolia.client.gui.admin.PlotAdminGridHost;
import com.drarolia.network.PlotAdminCell;
import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.plot.PlotLayout;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;
import com.dtmpro621.moderngui.theme.ThemeTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class PlotAdminSelectionSummaryNode implements UiNode, PreferredHeightNode {
    /**
     * Source of the live selection, the snapshot and the progress display setting, all read fresh
     * in each render.
     */
    private final PlotAdminGridHost host;
    private UiBounds bounds = UiBounds.EMPTY;

    public PlotAdminSelectionSummaryNode(PlotAdminGridHost host) {
        this.host = host;
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    public List<UiNode> children() {
        return Collections.emptyList();
    }

    public int preferredHeight(UiContext ctx, int width) {
        // Room for three lines and the two gaps between them, but never under 56; with line height
        // 12 and gap 4 the sum is 44, so 56 is used.
        return Math.max(56, ctx.lineHeight() * 3 + ctx.layoutGap() * 2);
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ThemeTokens t = ctx.theme();
        Font font = ctx.font();
        MapSelection sel = host.mapSelection();
        PlotAdminSnapshot snap = host.snapshot();
        int yy = bounds.y();
        // An empty selection shows one line and returns, so the gap and plot branches below never
        // see it.
        if (sel.isNone()) {
            graphics.drawString(font, Component.translatable("build_dim.admin.none_selected"), bounds.x(), yy, t.textPrimary(), false);
            return;
        }
        // A vertical gap lies between columns betweenCol and betweenCol + 1 in one row, so the
        // plots on both sides are labelled; with betweenCol 2 and row 0 these are the labels for
        // (2, 0) and (3, 0).
        if (sel instanceof MapSelection.VerticalGap g) {
            graphics.drawString(font,
                    Component.translatable("build_dim.admin.gap.summary_vertical",
                            PlotLayout.label(g.betweenCol(), g.row()),
                            PlotLayout.label(g.betweenCol() + 1, g.row())),
                    bounds.x(), yy, t.textPrimary(), false);
            // Two pixels of spacing under the first line; the plot branch leaves four below its
            // title instead.
            yy += font.lineHeight + 2;
            graphics.drawString(font, Component.translatable("build_dim.admin.gap.summary_corridor"),
                    bounds.x(), yy, t.textSecondary(), false);
            return;
        }
        // A horizontal gap keeps the column and names the plots in rows betweenRow and betweenRow
        // + 1.
        if (sel instanceof MapSelection.HorizontalGap g) {
            graphics.drawString(font,
                    Component.translatable("build_dim.admin.gap.summary_horizontal",
                            PlotLayout.label(g.col(), g.betweenRow()),
                            PlotLayout.label(g.col(), g.betweenRow() + 1)),
                    bounds.x(), yy, t.textPrimary(), false);
            yy += font.lineHeight + 2;
            graphics.drawString(font, Component.translatable("build_dim.admin.gap.summary_corridor"),
                    bounds.x(), yy, t.textSecondary(), false);
            return;
        }
        // An intersection touches four plots, passed as (c, r), (c + 1, r), (c, r + 1) and (c + 1,
        // r + 1) for the gap's column c and row r.
        if (sel instanceof MapSelection.GapIntersection g) {
            graphics.drawString(font,
                    Component.translatable("build_dim.admin.gap.summary_intersection",
                            PlotLayout.label(g.betweenCol(), g.betweenRow()),
                            PlotLayout.label(g.betweenCol() + 1, g.betweenRow()),
                            PlotLayout.label(g.betweenCol(), g.betweenRow() + 1),
                            PlotLayout.label(g.betweenCol() + 1, g.betweenRow() + 1)),
                    bounds.x(), yy, t.textPrimary(), false);
            yy += font.lineHeight + 2;
            graphics.drawString(font, Component.translatable("build_dim.admin.gap.summary_corridor"),
                    bounds.x(), yy, t.textSecondary(), false);
            return;
        }
        // Selection kinds not matched by any branch draw nothing at all.
        if (sel instanceof MapSelection.Plot plot) {
            // An index outside the snapshot's cell list falls back to the none-selected text, so
            // the get below only runs with a valid index.
            if (plot.index() < 0 || plot.index() >= snap.cells().size()) {
                graphics.drawString(font, Component.translatable("build_dim.admin.none_selected"), bounds.x(), yy, t.textPrimary(), false);
                return;
            }
            PlotAdminCell c = snap.cells().get(plot.index());
            graphics.drawString(font, Component.literal(c.label() + "  (#" + plot.index() + ")"),
                    bounds.x(), yy, t.textPrimary(), false);
            yy += font.lineHeight + 4;
            // Claimed plots show the owner name, or a dash when the name is empty; unclaimed plots
            // show a fixed word instead.
            String owner = c.claimed()
                    ? "Owner: " + (c.ownerName().isEmpty() ? "—" : c.ownerName())
                    : "Unclaimed";
            graphics.drawString(font, Component.literal(owner), bounds.x(), yy, t.textPrimary(), false);
            yy += font.lineHeight + 2;
            // Flags are collected first so they share one line joined by a middle dot, and that
            // line is drawn only when at least one flag applies.
            List<String> flags = new ArrayList<>();
            if (c.busy()) {
                // The percentage appears only when the host enables it and the cell reports a
                // non-negative value; otherwise the short busy text is used.
                if (host.showJobProgressPercent() && c.jobProgressPercent() >= 0) {
                    flags.add(Component.translatable("build_dim.admin.busy_with_progress", c.jobProgressPercent()).getString());
                } else {
                    flags.add(Component.translatable("build_dim.admin.busy_short").getString());
                }
            }
            // Only claimed plots get this flag; an unclaimed, uninitialized plot shows no flag.
            if (!c.initialized() && c.claimed()) {
                flags.add("Not initialized");
            }
            if (!flags.isEmpty()) {
                graphics.drawString(font, Component.literal(String.join(" · ", flags)), bounds.x(), yy, t.accentHover(), false);
            }
        }
    }
}
