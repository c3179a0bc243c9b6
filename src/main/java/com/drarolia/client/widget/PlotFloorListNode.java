/*
 * A scrollable list of floor palette keys showing three rows at a time, each row drawn with the
 * block's item icon and the key with underscores turned into spaces. The keys are read once from
 * PlotFloorPalette in UI order at construction; selectedIndex indexes into them and scrollY is a
 * pixel offset over them. Layout records the row height that maxScrollY relies on, while render,
 * clicks and scrolling compute it fresh from the context. A left click selects a row and reports
 * its index to onPick, and the wheel scrolls by one row per notch within range.
 */
package com.drarolia.client.widget;

import com.drarolia.plot.PlotFloorPalette;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;
import com.dtmpro621.moderngui.theme.UiGlow;
import com.dtmpro621.moderngui.theme.UiScissor;
import com.dtmpro621.moderngui.theme.UiShapes;

import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class PlotFloorListNode implements UiNode, PreferredHeightNode {
    /**
     * Sets both the preferred height and the height of the clipped viewport.
     */
    private static final int VISIBLE_ROWS = 3;

    private final List<String> keys;
    private final IntConsumer onPick;
    private int selectedIndex;
    /**
     * Pixel offset from the top of the content, kept between 0 and maxScrollY.
     */
    private int scrollY;
    /**
     * Row height from the last layout, used by maxScrollY because it has no context; starts at the
     * 18 pixel minimum.
     */
    private int lastRowH = 18;
    private UiBounds bounds = UiBounds.EMPTY;

    public PlotFloorListNode(int initialIndex, IntConsumer onPick) {
        this.keys = PlotFloorPalette.keysInUiOrder();
        this.onPick = onPick;
        // Clamped so an out-of-range start selects the nearest end of the list; onPick is not
        // called here.
        this.selectedIndex = clampIndex(initialIndex);
    }

    /**
     * Moves the highlight only; unlike a click it never calls onPick.
     */
    public void setSelectedIndex(int index) {
        int c = clampIndex(index);
        if (c != selectedIndex) {
            selectedIndex = c;
        }
    }

    private int clampIndex(int index) {
        if (keys.isEmpty()) {
            return 0;
        }
        // Clamps into 0 to size - 1; with 5 keys, 7 becomes 4 and -2 becomes 0.
        return Math.max(0, Math.min(index, keys.size() - 1));
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    public List<UiNode> children() {
        return Collections.emptyList();
    }

    public int preferredHeight(UiContext ctx, int width) {
        return VISIBLE_ROWS * rowHeight(ctx);
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        this.lastRowH = rowHeight(ctx);
        bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
        // Pulls the offset back when a new row height shrinks the scrollable range.
        scrollY = Math.min(scrollY, maxScrollY());
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int rowH = rowHeight(ctx);
        int viewportH = VISIBLE_ROWS * rowH;
        UiShapes.fillRounded(graphics, bounds.x(), bounds.y(), bounds.width(), bounds.height(),
                UiGlow.withAlpha(ctx.theme().surface(), 0.16f), ctx.theme().cornerRadius());
        UiShapes.fillBorderRounded(graphics, bounds.x(), bounds.y(), bounds.width(), bounds.height(),
                ctx.theme().border(), ctx.theme().cornerRadius(), 1);

        // Clips drawing to the three-row viewport, which can be shorter than the bounds when
        // layout offered extra height.
        UiScissor.enableLogical(graphics, ctx, bounds.x(), bounds.y(), bounds.width(), viewportH);
        // First row and its negative pixel offset: with rowH 18 and scrollY 40, row 2 starts 4
        // pixels above the viewport top.
        int first = scrollY / rowH;
        int yOff = -(scrollY % rowH);
        // one extra row so a partially scrolled row at the bottom is drawn too
        int visibleCount = VISIBLE_ROWS + 1;
        for (int vis = 0; vis < visibleCount; vis++) {
            int i = first + vis;
            if (i < 0 || i >= keys.size()) {
                continue;
            }
            int y = bounds.y() + yOff + vis * rowH;
            // Skips rows that lie entirely outside the viewport.
            if (y + rowH <= bounds.y() || y >= bounds.y() + viewportH) {
                continue;
            }
            renderRow(graphics, ctx, keys.get(i), i, bounds.x(), y, bounds.width(), rowH, mouseX, mouseY);
        }
        UiScissor.disable(graphics);
    }

    private void renderRow(GuiGraphics graphics, UiContext ctx, String key, int index, int x, int y, int w, int h,
            int mx, int my) {
        boolean selected = index == selectedIndex;
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        if (selected) {
            // A selected row gets a filled background plus a 4 pixel accent bar on its left edge.
            graphics.fill(x, y, x + w, y + h, 0xFF2D3548);
            graphics.fill(x, y, x + 4, y + h, 0xFFFFC14D);
        }
        int c = selected ? 0xFFFFF2D6 : hover ? 0xFFFFFF : 0xD0D4DC;

        ItemStack stack = new ItemStack(PlotFloorPalette.blockForKey(key).asItem());
        // Centres the 16 pixel item icon in the row; the label starts 22 pixels in, past the icon.
        int iy = y + (h - 16) / 2;
        graphics.renderItem(stack, x + 2, iy);

        String label = key.replace('_', ' ');
        graphics.drawString(ctx.font(), label, x + 22, y + (h - 8) / 2, c, false);
    }

    private int rowHeight(UiContext ctx) {
        // Never below 18, so the 16 pixel icon always fits in a row.
        return Math.max(18, ctx.layoutRowHeight());
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int mouseButton) {
        // Only left clicks inside the bounds are handled, and any such click is consumed, even one
        // below the last key.
        if (mouseButton != 0 || !bounds.contains((int) mouseX, (int) mouseY)) {
            return false;
        }
        int rowH = rowHeight(ctx);
        // Adds the scroll offset to the click's offset from the top: with rowH 18, scrollY 40 and
        // a click 10 pixels down, (40 + 10) / 18 gives row 2.
        int row = (scrollY + ((int) mouseY - bounds.y())) / rowH;
        if (row >= 0 && row < keys.size()) {
            selectedIndex = row;
            onPick.accept(row);
            return true;
        }
        return true;
    }

    @Override
    public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        // When the whole list fits there is nothing to scroll, so the wheel event is left
        // unconsumed.
        if (!bounds.contains((int) mouseX, (int) mouseY) || maxScrollY() <= 0) {
            return false;
        }
        int rowH = rowHeight(ctx);
        // One notch moves one row height, and a positive deltaY lowers scrollY, moving toward the
        // top.
        int delta = (int) Math.round(deltaY * rowH);
        this.scrollY = Math.max(0, Math.min(maxScrollY(), this.scrollY - delta));
        return true;
    }

    private int maxScrollY() {
        // With 10 keys and 18 pixel rows the content is 180 pixels and the view 54, so scrolling
        // stops at 126.
        int content = keys.size() * lastRowH;
        int view = VISIBLE_ROWS * lastRowH;
        return Math.max(0, content - view);
    }
}
