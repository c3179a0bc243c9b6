// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.UiMeasure: height a node wants at a given width.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;

public final class UiMeasure {
    private UiMeasure() {}

    /** The node's preferred height, or one layout row for nodes that do not report one; 0 when hidden. */
    public static int heightFor(UiContext ctx, UiNode node, int width) {
        if (!node.isVisible()) return 0;
        if (node instanceof PreferredHeightNode p) return Math.max(0, p.preferredHeight(ctx, width));
        return ctx.layoutRowHeight();
    }
}
