// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.ScrollLayoutNode: a column clipped to its bounds that
// scrolls with the mouse wheel when its content is taller than the space it was given.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.theme.UiGlow;

import net.minecraft.client.gui.GuiGraphics;

public class ScrollLayoutNode extends ColumnLayoutNode {
    private int[] scroll = new int[1];
    private int maxScroll;

    public ScrollLayoutNode(InformationRegion region) { super(region); }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        scroll = ctx.retainedState("scroll");
        maxScroll = Math.max(0, preferredHeight(ctx, width) - height);
        scroll[0] = Math.max(0, Math.min(maxScroll, scroll[0]));
        stack(ctx, y + padding(ctx) - scroll[0]);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.enableScissor(bounds.x(), bounds.y(), bounds.right(), bounds.bottom());
        // Hover only counts inside the visible viewport.
        boolean inside = bounds.contains(mouseX, mouseY);
        super.render(ctx, g, inside ? mouseX : -1, inside ? mouseY : -1, partialTick);
        if (maxScroll > 0) {
            int trackH = bounds.height();
            int thumbH = Math.max(8, trackH * trackH / (trackH + maxScroll));
            int thumbY = bounds.y() + (trackH - thumbH) * scroll[0] / maxScroll;
            g.fill(bounds.right() - 3, bounds.y(), bounds.right(), bounds.bottom(), UiGlow.withAlpha(ctx.theme().border(), 0.4f));
            g.fill(bounds.right() - 3, thumbY, bounds.right(), thumbY + thumbH, ctx.theme().textSecondary());
        }
        g.disableScissor();
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        return bounds.contains((int) mouseX, (int) mouseY) && super.onClick(ctx, mouseX, mouseY, button);
    }

    @Override
    public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        if (!bounds.contains((int) mouseX, (int) mouseY)) return false;
        if (super.onMouseScrolled(ctx, mouseX, mouseY, deltaX, deltaY)) return true;
        if (maxScroll <= 0 || deltaY == 0) return false;
        int next = Math.max(0, Math.min(maxScroll, scroll[0] - (int) Math.round(deltaY * ctx.layoutRowHeight())));
        if (next == scroll[0]) return false;
        scroll[0] = next;
        stack(ctx, bounds.y() + padding(ctx) - next);
        return true;
    }
}
