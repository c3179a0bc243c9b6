/*
 * Draws a single translated status line about an orphan clear, reading a fresh snapshot from the
 * supplier on every height query and every frame. A null snapshot or a negative orphanClearPercent
 * means no clear is running: preferredHeight then returns zero and render draws nothing, so the
 * banner can collapse in its parent layout. Layout keeps bounds at least as tall as the preferred
 * height, and render centres the text vertically inside them.
 */
package com.drarolia.client.widget;

import com.drarolia.network.PlotAdminSnapshot;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One-line banner showing orphan clear progress; reports a fixed row height via {@link PreferredHeightNode}
 * while a clear is running and no height otherwise.
 */
public final class PlotAdminOrphanBannerNode implements UiNode, PreferredHeightNode {
    /**
     * Queried on every call rather than cached, so height and text always follow what the supplier
     * currently returns.
     */
    private final Supplier<PlotAdminSnapshot> snapshot;
    private UiBounds bounds = UiBounds.EMPTY;

    public PlotAdminOrphanBannerNode(Supplier<PlotAdminSnapshot> snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    public List<UiNode> children() {
        return Collections.emptyList();
    }

    public int preferredHeight(UiContext ctx, int width) {
        PlotAdminSnapshot snap = snapshot.get();
        if (snap == null || snap.orphanClearPercent() < 0) {
            return 0;
        }
        // One text line plus the layout gap; for example, a 9 pixel font line and a 4 pixel gap
        // give 13.
        return ctx.font().lineHeight + ctx.layoutGap();
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        // Keeps the larger of the offered and preferred heights, so while a clear runs the row is
        // never shorter than one line.
        bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        PlotAdminSnapshot snap = snapshot.get();
        if (snap == null || snap.orphanClearPercent() < 0) {
            return;
        }
        // Percent and remaining volume count fill the translation's two arguments in that order.
        Component line = Component.translatable(
                "build_dim.admin.orphan_clear_status",
                snap.orphanClearPercent(),
                snap.orphanClearVolumesRemaining());
        // Centres the line vertically: with bounds height 13 and line height 9 the offset is (13 -
        // 9) / 2 = 2, and the clamp at zero keeps text from starting above the top edge in a
        // shorter row.
        int yy = bounds.y() + Math.max(0, (bounds.height() - ctx.font().lineHeight) / 2);
        graphics.drawString(ctx.font(), line, bounds.x(), yy, ctx.theme().accentHover(), false);
    }
}
