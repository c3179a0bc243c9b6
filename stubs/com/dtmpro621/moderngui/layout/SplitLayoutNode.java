// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.SplitLayoutNode: two panes side by side (HORIZONTAL)
// or stacked (VERTICAL); the first gets `ratio` of the space.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.principle.InformationRegion;

public class SplitLayoutNode extends ContainerNode {
    public enum Axis { HORIZONTAL, VERTICAL }

    private final Axis axis;
    private final float ratio;
    private UiNode first;
    private UiNode second;

    public SplitLayoutNode(InformationRegion region, Axis axis, float ratio) {
        super(region);
        this.axis = axis;
        this.ratio = Math.max(0f, Math.min(1f, ratio));
    }

    public SplitLayoutNode setFirst(UiNode node) {
        first = node;
        rebuild();
        return this;
    }

    public SplitLayoutNode setSecond(UiNode node) {
        second = node;
        rebuild();
        return this;
    }

    private void rebuild() {
        children.clear();
        if (first != null) children.add(first);
        if (second != null) children.add(second);
    }

    @Override
    protected int padding(UiContext ctx) { return 0; }

    private int firstSize(UiContext ctx, int total) {
        return Math.round((total - ctx.layoutGap()) * ratio);
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        if (axis == Axis.HORIZONTAL) {
            int w1 = firstSize(ctx, width);
            int w2 = width - w1 - ctx.layoutGap();
            int h1 = first == null ? 0 : UiMeasure.heightFor(ctx, first, w1);
            int h2 = second == null ? 0 : UiMeasure.heightFor(ctx, second, w2);
            return Math.max(h1, h2);
        }
        int h1 = first == null ? 0 : UiMeasure.heightFor(ctx, first, width);
        int h2 = second == null ? 0 : UiMeasure.heightFor(ctx, second, width);
        return h1 + ctx.layoutGap() + h2;
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        int gap = ctx.layoutGap();
        if (axis == Axis.HORIZONTAL) {
            int w1 = firstSize(ctx, width);
            place(ctx, first, x, y, w1, height);
            place(ctx, second, x + w1 + gap, y, width - w1 - gap, height);
        } else {
            int h1 = firstSize(ctx, height);
            place(ctx, first, x, y, width, h1);
            place(ctx, second, x, y + h1 + gap, width, height - h1 - gap);
        }
    }

    private static void place(UiContext ctx, UiNode node, int x, int y, int w, int h) {
        if (node == null) return;
        node.measure(ctx, Math.max(1, w), Math.max(0, h));
        node.layout(ctx, x, y, Math.max(1, w), Math.max(0, h));
    }
}
