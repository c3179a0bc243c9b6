// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.UiScissor: clipping in logical (GUI) coordinates.
package com.dtmpro621.moderngui.theme;

import com.dtmpro621.moderngui.core.UiContext;

import net.minecraft.client.gui.GuiGraphics;

public final class UiScissor {
    private UiScissor() {}

    public static void enableLogical(GuiGraphics graphics, UiContext ctx, int x, int y, int width, int height) {
        graphics.enableScissor(x, y, x + width, y + height);
    }

    public static void disable(GuiGraphics graphics) {
        graphics.disableScissor();
    }
}
