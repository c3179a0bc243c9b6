// Stand-in helper (no ModernGUI counterpart needed by the mod): base of the stand-in's leaf nodes,
// keeping the bounds given by layout and reporting one layout row as preferred height.
package com.dtmpro621.moderngui.core;

import com.dtmpro621.moderngui.layout.PreferredHeightNode;

public abstract class LeafNode implements UiNode, PreferredHeightNode {
    protected UiBounds bounds = UiBounds.EMPTY;

    @Override
    public UiBounds bounds() { return bounds; }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) { return ctx.layoutRowHeight(); }

    protected boolean hovered(int mouseX, int mouseY) { return bounds.contains(mouseX, mouseY); }
}
