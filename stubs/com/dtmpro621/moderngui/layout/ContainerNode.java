// Stand-in helper (base of the stand-in's layout nodes): keeps children, draws the region's surface
// and routes input to them (clicks and scrolls by bounds, topmost first; keys and chars to all until consumed).
package com.dtmpro621.moderngui.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.theme.ThemeTokens;
import com.dtmpro621.moderngui.theme.UiGlow;
import com.dtmpro621.moderngui.theme.UiShapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public abstract class ContainerNode implements UiNode, PreferredHeightNode {
    protected final InformationRegion region;
    protected final List<UiNode> children = new ArrayList<>();
    protected UiBounds bounds = UiBounds.EMPTY;

    protected ContainerNode(InformationRegion region) { this.region = region; }

    public InformationRegion region() { return region; }

    @Override
    public UiBounds bounds() { return bounds; }

    @Override
    public List<UiNode> children() { return Collections.unmodifiableList(children); }

    /** Children that currently take part in layout, rendering and input. */
    protected List<UiNode> active() { return children; }

    /** Padding inside the container: none for PRIMARY, the density padding for carded regions. */
    protected int padding(UiContext ctx) { return region == InformationRegion.PRIMARY ? 0 : ctx.layoutPadding(); }

    protected void renderSurface(UiContext ctx, GuiGraphics g) {
        if (region == InformationRegion.PRIMARY || bounds.width() <= 0) return;
        ThemeTokens t = ctx.theme();
        int color = region == InformationRegion.OVERLAY ? t.surfaceRaised() : UiGlow.withAlpha(t.surfaceRaised(), 0.55f);
        UiShapes.fillRounded(g, bounds.x(), bounds.y(), bounds.width(), bounds.height(), color, t.cornerRadius());
        if (region == InformationRegion.OVERLAY) {
            UiShapes.fillBorderRounded(g, bounds.x(), bounds.y(), bounds.width(), bounds.height(), t.accent(), t.cornerRadius(), 1);
        }
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderSurface(ctx, g);
        for (UiNode child : active()) {
            if (child.isVisible()) child.render(ctx, g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        List<UiNode> list = active();
        for (int i = list.size() - 1; i >= 0; i--) {
            UiNode child = list.get(i);
            if (child.isVisible() && child.bounds().contains((int) mouseX, (int) mouseY)
                    && child.onClick(ctx, mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        List<UiNode> list = active();
        for (int i = list.size() - 1; i >= 0; i--) {
            UiNode child = list.get(i);
            if (child.isVisible() && child.bounds().contains((int) mouseX, (int) mouseY)
                    && child.onMouseScrolled(ctx, mouseX, mouseY, deltaX, deltaY)) return true;
        }
        return false;
    }

    @Override
    public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
        for (UiNode child : active()) {
            if (child.isVisible() && child.onKeyPressed(ctx, keyCode, scanCode, modifiers)) return true;
        }
        return false;
    }

    @Override
    public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
        for (UiNode child : active()) {
            if (child.isVisible() && child.onCharTyped(ctx, codePoint, modifiers)) return true;
        }
        return false;
    }

    @Override
    public boolean onMouseDragged(UiContext ctx, double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (UiNode child : active()) {
            if (child.isVisible() && child.onMouseDragged(ctx, mouseX, mouseY, button, dragX, dragY)) return true;
        }
        return false;
    }

    @Override
    public boolean onMouseReleased(UiContext ctx, double mouseX, double mouseY, int button) {
        boolean handled = false;
        for (UiNode child : active()) {
            if (child.isVisible() && child.onMouseReleased(ctx, mouseX, mouseY, button)) handled = true;
        }
        return handled;
    }

    @Override
    public void tick(UiContext ctx) {
        for (UiNode child : active()) child.tick(ctx);
    }

    @Override
    public void onDataChanged(UiContext ctx) {
        for (UiNode child : active()) child.onDataChanged(ctx);
    }
}
