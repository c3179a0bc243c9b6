// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.UiShapes: rounded rectangles drawn with fills.
package com.dtmpro621.moderngui.theme;

import net.minecraft.client.gui.GuiGraphics;

public final class UiShapes {
    private UiShapes() {}

    public static void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color, int radius) {
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int i = 0; i < r; i++) {
            // Inset of row i from the corner circle.
            double dy = r - i - 0.5;
            int inset = r - (int) Math.round(Math.sqrt(r * r - dy * dy));
            g.fill(x + inset, y + i, x + w - inset, y + i + 1, color);
            g.fill(x + inset, y + h - i - 1, x + w - inset, y + h - i, color);
        }
        g.fill(x, y + r, x + w, y + h - r, color);
    }

    public static void fillBorderRounded(GuiGraphics g, int x, int y, int w, int h, int color, int radius, int thickness) {
        int t = Math.max(1, thickness);
        int c = radius > 0 ? 1 : 0;
        g.fill(x + c, y, x + w - c, y + t, color);
        g.fill(x + c, y + h - t, x + w - c, y + h, color);
        g.fill(x, y + c, x + t, y + h - c, color);
        g.fill(x + w - t, y + c, x + w, y + h - c, color);
    }
}
