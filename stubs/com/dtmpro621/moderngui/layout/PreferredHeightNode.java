// Stand-in for ModernGUI's com.dtmpro621.moderngui.layout.PreferredHeightNode: a node that reports its content height.
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiContext;

public interface PreferredHeightNode {
    int preferredHeight(UiContext ctx, int width);
}
