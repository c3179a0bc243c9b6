// Stand-in for ModernGUI's com.dtmpro621.moderngui.widget.ButtonNode: a clickable labelled button.
package com.dtmpro621.moderngui.widget;

import com.dtmpro621.moderngui.core.LeafNode;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.theme.ThemeTokens;
import com.dtmpro621.moderngui.theme.UiGlow;
import com.dtmpro621.moderngui.theme.UiShapes;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ButtonNode extends LeafNode {
    private final Component label;
    private final Consumer<ButtonNode> onPress;
    private final ButtonStyle style;

    public ButtonNode(Component label, Consumer<ButtonNode> onPress, ButtonStyle style) {
        this.label = label;
        this.onPress = onPress;
        this.style = style;
    }

    public Component label() { return label; }

    public ButtonStyle style() { return style; }

    /** Runs the press action as a click would. */
    public void press() {
        if (onPress != null) onPress.accept(this);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ThemeTokens t = ctx.theme();
        boolean hover = hovered(mouseX, mouseY);
        int bg;
        int fg;
        switch (style) {
            case PRIMARY -> { bg = hover ? t.accentHover() : t.accent(); fg = t.onAccent(); }
            case DESTRUCTIVE -> { bg = hover ? 0xFFFF5F57 : t.error(); fg = 0xFFFFFFFF; }
            case GHOST -> { bg = hover ? UiGlow.withAlpha(t.border(), 0.6f) : 0; fg = hover ? t.textPrimary() : t.textSecondary(); }
            default -> { bg = hover ? t.border() : t.surfaceRaised(); fg = t.textPrimary(); }
        }
        int r = t.cornerRadius();
        if (bg != 0) UiShapes.fillRounded(g, bounds.x(), bounds.y(), bounds.width(), bounds.height(), bg, r);
        if (style == ButtonStyle.SECONDARY || style == ButtonStyle.GHOST) {
            UiShapes.fillBorderRounded(g, bounds.x(), bounds.y(), bounds.width(), bounds.height(), t.border(), r, 1);
        }
        Font font = ctx.font();
        String text = label.getString();
        int maxW = bounds.width() - 8;
        if (font.width(text) > maxW) text = font.plainSubstrByWidth(text, Math.max(0, maxW - font.width("..."))) + "...";
        int tx = bounds.x() + (bounds.width() - font.width(text)) / 2;
        int ty = bounds.y() + (bounds.height() - font.lineHeight + 1) / 2;
        g.drawString(font, text, tx, ty, fg, false);
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        if (button != 0 || !bounds.contains((int) mouseX, (int) mouseY)) return false;
        press();
        return true;
    }
}
