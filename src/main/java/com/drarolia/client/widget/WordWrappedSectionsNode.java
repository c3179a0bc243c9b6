/*
 * Draws a list of text components as word-wrapped paragraphs inside a padded box, breaking each
 * section at the inner width with the font's split. preferredHeight and render wrap with the same
 * width formula, so the measured height matches the lines that get drawn. layout never assigns
 * less than that height. Drawing is clipped to the bounds and stops as soon as the next line would
 * overflow them.
 */
package com.drarolia.client.widget;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Renders each text section with vanilla word wrap, separated by a fixed gap. */
public final class WordWrappedSectionsNode implements UiNode, PreferredHeightNode {

    /**
     * Drawn in list order; the node stores the list it was given and wraps it again on every
     * measure and render.
     */
    private final List<Component> sections;
    /**
     * The padding applies to the left and top edges and is subtracted twice from the width, so it
     * also pads the right edge and is added at the bottom of the height.
     */
    private final int pad;
    private final int sectionGap;
    private final int color;

    private UiBounds bounds = UiBounds.EMPTY;

    public WordWrappedSectionsNode(List<Component> sections, int pad, int sectionGap, int color) {
        this.sections = sections;
        this.pad = pad;
        this.sectionGap = sectionGap;
        this.color = color;
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    @Override
    public List<UiNode> children() {
        return Collections.emptyList();
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        // The wrap width is at least 10 so that a narrow or over-padded width never asks split for
        // a zero or negative width; a width of 100 with a pad of 8 wraps at 84.
        int maxW = Math.max(10, width - pad * 2);
        Font font = ctx.font();
        int h = pad;
        for (int i = 0; i < sections.size(); i++) {
            List<FormattedCharSequence> lines = font.split(sections.get(i), maxW);
            h += lines.size() * font.lineHeight;
            // The gap goes only between sections: three sections of 2, 1 and 1 lines at 9 px, with
            // a gap of 4 and a pad of 8, give 8 + 36 + 8 + 8 = 60.
            if (i < sections.size() - 1) {
                h += sectionGap;
            }
        }
        return h + pad;
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        // Taking the larger of the given and preferred heights ensures every wrapped line fits
        // when the parent offers less space.
        bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = ctx.font();
        int maxW = Math.max(10, bounds.width() - pad * 2);
        int y = bounds.y() + pad;
        // The try/finally disables the scissor even on the early return below.
        graphics.enableScissor(bounds.x(), bounds.y(), bounds.x() + bounds.width(), bounds.y() + bounds.height());
        try {
            for (int i = 0; i < sections.size(); i++) {
                for (FormattedCharSequence line : font.split(sections.get(i), maxW)) {
                    graphics.drawString(font, line, bounds.x() + pad, y, color, false);
                    y += font.lineHeight;
                    // Stop once the next line would no longer fit inside the bounds.
                    if (y > bounds.y() + bounds.height() - font.lineHeight) {
                        return;
                    }
                }
                if (i < sections.size() - 1) {
                    y += sectionGap;
                }
            }
        } finally {
            graphics.disableScissor();
        }
    }
}
