// Stand-in for ModernGUI's com.dtmpro621.moderngui.widget.TabBarNode: a row of tabs above the content of the tab
// its Observable<Integer> selects; clicking a tab sets that index.
package com.dtmpro621.moderngui.widget;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.ContainerNode;
import com.dtmpro621.moderngui.layout.UiMeasure;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TabBarNode extends ContainerNode {
    private final Observable<Integer> selected;
    private final List<Component> labels = new ArrayList<>();

    public TabBarNode(InformationRegion region, Observable<Integer> selected) {
        super(region);
        this.selected = selected;
    }

    public TabBarNode addTab(Component label, UiNode content) {
        labels.add(label);
        children.add(content);
        return this;
    }

    public int selectedIndex() {
        Integer i = selected.get();
        return children.isEmpty() ? -1 : Math.max(0, Math.min(children.size() - 1, i == null ? 0 : i));
    }

    @Override
    protected List<UiNode> active() {
        int i = selectedIndex();
        return i < 0 ? List.of() : List.of(children.get(i));
    }

    @Override
    protected int padding(UiContext ctx) { return 0; }

    private int headerHeight(UiContext ctx) { return ctx.layoutRowHeight(); }

    /** Bounds of tab i in the header row. */
    private UiBounds tabBounds(UiContext ctx, int i) {
        Font font = ctx.font();
        int x = bounds.x();
        for (int k = 0; k < i; k++) x += font.width(labels.get(k).getString()) + 16 + 2;
        return new UiBounds(x, bounds.y(), font.width(labels.get(i).getString()) + 16, headerHeight(ctx));
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        int content = active().isEmpty() ? 0 : UiMeasure.heightFor(ctx, active().get(0), width);
        return headerHeight(ctx) + ctx.layoutGap() + content;
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        if (active().isEmpty()) return;
        int top = y + headerHeight(ctx) + ctx.layoutGap();
        int h = Math.max(0, y + height - top);
        UiNode content = active().get(0);
        content.measure(ctx, width, h);
        content.layout(ctx, x, top, width, h);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ThemeTokens t = ctx.theme();
        Font font = ctx.font();
        int headerBottom = bounds.y() + headerHeight(ctx);
        g.fill(bounds.x(), headerBottom - 1, bounds.right(), headerBottom, t.border());
        for (int i = 0; i < labels.size(); i++) {
            UiBounds tb = tabBounds(ctx, i);
            boolean sel = i == selectedIndex();
            if (tb.contains(mouseX, mouseY) && !sel) g.fill(tb.x(), tb.y(), tb.right(), tb.bottom() - 1, t.surfaceRaised());
            if (sel) g.fill(tb.x(), tb.bottom() - 2, tb.right(), tb.bottom(), t.accent());
            g.drawString(font, labels.get(i).getString(), tb.x() + 8, tb.y() + (tb.height() - font.lineHeight + 1) / 2,
                    sel ? t.textPrimary() : t.textSecondary(), false);
        }
        super.render(ctx, g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        for (int i = 0; i < labels.size(); i++) {
            if (tabBounds(ctx, i).contains((int) mouseX, (int) mouseY)) {
                if (button == 0) selected.set(i);
                return true;
            }
        }
        return super.onClick(ctx, mouseX, mouseY, button);
    }
}
