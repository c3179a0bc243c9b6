// Stand-in for ModernGUI's overlay stack reached by ctx.host().overlays(): holds the tooltip layer,
// which shows one tooltip per frame at the position a node asked for.
package com.dtmpro621.moderngui.core;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class UiOverlays {
    private final TooltipLayer tooltipLayer = new TooltipLayer();

    public TooltipLayer tooltipLayer() { return tooltipLayer; }

    /** Draws the pending overlays on top of the tree and clears them (called by the screen each frame). */
    public void renderAndClear(UiContext ctx, GuiGraphics graphics, int screenWidth, int screenHeight) {
        tooltipLayer.render(ctx, graphics, screenWidth, screenHeight);
    }

    public static final class TooltipLayer {
        private Component text;
        private int x;
        private int y;

        /** Shows the text (lines separated by '\n') near (x, y) for the current frame. */
        public void show(Component text, int x, int y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        void render(UiContext ctx, GuiGraphics g, int screenWidth, int screenHeight) {
            if (text == null) return;
            Font font = ctx.font();
            String[] lines = text.getString().split("\n");
            int w = 0;
            for (String line : lines) w = Math.max(w, font.width(line));
            int h = lines.length * (font.lineHeight + 1) + 5;
            w += 8;
            int tx = Math.max(0, Math.min(x + 12, screenWidth - w));
            int ty = Math.max(0, Math.min(y - 12, screenHeight - h));
            g.fill(tx, ty, tx + w, ty + h, 0xF0100010);
            g.fill(tx, ty, tx + w, ty + 1, 0xFF5000FF);
            g.fill(tx, ty + h - 1, tx + w, ty + h, 0xFF28007F);
            g.setTextTag("tooltip");
            int ly = ty + 3;
            for (String line : lines) {
                g.drawString(font, line, tx + 4, ly, 0xFFFFFFFF, false);
                ly += font.lineHeight + 1;
            }
            g.setTextTag("");
            text = null;
        }
    }
}
