// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.ColumnLayoutNode: children stacked top to bottom
// at their preferred heights, separated by the layout gap.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.principle.InformationRegion;

public class ColumnLayoutNode extends ContainerNode {
    public ColumnLayoutNode(InformationRegion region) { super(region); }

    public ColumnLayoutNode add(UiNode child) {
        children.add(child);
        return this;
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        int pad = padding(ctx);
        int innerW = Math.max(1, width - pad * 2);
        int total = 0;
        int count = 0;
        for (UiNode child : active()) {
            if (!child.isVisible()) continue;
            total += UiMeasure.heightFor(ctx, child, innerW);
            count++;
        }
        return pad * 2 + total + Math.max(0, count - 1) * ctx.layoutGap();
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        stack(ctx, y + padding(ctx));
    }

    /** Lays the visible children out downwards from top. */
    protected void stack(UiContext ctx, int top) {
        int pad = padding(ctx);
        int innerW = Math.max(1, bounds.width() - pad * 2);
        int cursor = top;
        for (UiNode child : active()) {
            if (!child.isVisible()) continue;
            int h = UiMeasure.heightFor(ctx, child, innerW);
            child.measure(ctx, innerW, h);
            child.layout(ctx, bounds.x() + pad, cursor, innerW, h);
            cursor += h + ctx.layoutGap();
        }
    }
}
