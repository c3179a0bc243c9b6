// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.node.LabelNode: word-wrapped text in a typography role.
package com.dtmpro621.moderngui.core.node;

import com.dtmpro621.moderngui.core.LeafNode;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.theme.TypographyRole;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class LabelNode extends LeafNode {
    private final Component text;
    private final TypographyRole role;

    public LabelNode(Component text) { this(text, TypographyRole.BODY); }

    public LabelNode(Component text, TypographyRole role) {
        this.text = text;
        this.role = role;
    }

    public Component text() { return text; }

    public TypographyRole role() { return role; }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        Font font = ctx.font();
        return Math.max(1, font.split(text, Math.max(1, width)).size()) * font.lineHeight + role.spacingBelow();
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = ctx.font();
        List<FormattedCharSequence> lines = font.split(text, Math.max(1, bounds.width()));
        int y = bounds.y();
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, bounds.x(), y, role.color(ctx.theme()), false);
            y += font.lineHeight;
        }
        if (role == TypographyRole.HEADING || role == TypographyRole.TITLE) {
            g.fill(bounds.x(), y + 1, bounds.right(), y + 2, ctx.theme().border());
        }
    }
}
