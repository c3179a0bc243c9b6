// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.RowLayoutNode: children side by side in equal widths,
// as tall as the tallest child wants.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.principle.InformationRegion;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class RowLayoutNode extends ContainerNode {
    public RowLayoutNode(InformationRegion region) { super(region); }

    public RowLayoutNode add(UiNode child) {
        children.add(child);
        return this;
    }

    @Override
    protected int padding(UiContext ctx) { return 0; }

    @Override
    protected void renderSurface(UiContext ctx, GuiGraphics g) {}

    private List<UiNode> visible() {
        return active().stream().filter(UiNode::isVisible).toList();
    }

    private int cellWidth(UiContext ctx, int width, int n) {
        return n == 0 ? width : Math.max(1, (width - ctx.layoutGap() * (n - 1)) / n);
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        List<UiNode> list = visible();
        int cw = cellWidth(ctx, width, list.size());
        int h = 0;
        for (UiNode child : list) h = Math.max(h, UiMeasure.heightFor(ctx, child, cw));
        return h;
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        List<UiNode> list = visible();
        int cw = cellWidth(ctx, width, list.size());
        for (int i = 0; i < list.size(); i++) {
            UiNode child = list.get(i);
            int cx = x + i * (cw + ctx.layoutGap());
            // The last cell takes the rounding remainder.
            int w = i == list.size() - 1 ? x + width - cx : cw;
            child.measure(ctx, w, height);
            child.layout(ctx, cx, y, w, height);
        }
    }
}
