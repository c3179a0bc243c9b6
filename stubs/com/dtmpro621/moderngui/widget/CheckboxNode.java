// Stand-in for ModernGUI's com.dtmpro621.moderngui.widget.CheckboxNode: a labelled check box; a click toggles it
// and passes the new state to the listener.
package com.dtmpro621.moderngui.widget;

import com.dtmpro621.moderngui.core.LeafNode;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.ThemeTokens;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class CheckboxNode extends LeafNode {
    private static final int BOX = 10;

    private final Component label;
    private final Observable<Boolean> value;
    private final Consumer<Boolean> onChange;

    public CheckboxNode(Component label, Observable<Boolean> value, Consumer<Boolean> onChange) {
        this.label = label;
        this.value = value;
        this.onChange = onChange;
    }

    public CheckboxNode(Component label, boolean checked, Consumer<Boolean> onChange) {
        this(label, new Observable<>(checked), onChange);
    }

    public Component label() { return label; }

    public boolean isChecked() { return Boolean.TRUE.equals(value.get()); }

    public void toggle() {
        boolean next = !isChecked();
        value.set(next);
        if (onChange != null) onChange.accept(next);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ThemeTokens t = ctx.theme();
        Font font = ctx.font();
        int bx = bounds.x();
        int by = bounds.y() + (bounds.height() - BOX) / 2;
        boolean hover = hovered(mouseX, mouseY);
        g.fill(bx, by, bx + BOX, by + BOX, hover ? t.accentHover() : t.border());
        g.fill(bx + 1, by + 1, bx + BOX - 1, by + BOX - 1, t.background());
        if (isChecked()) g.fill(bx + 3, by + 3, bx + BOX - 3, by + BOX - 3, t.accent());
        String text = label.getString();
        int maxW = bounds.width() - BOX - 6;
        if (font.width(text) > maxW) text = font.plainSubstrByWidth(text, Math.max(0, maxW - font.width("..."))) + "...";
        g.drawString(font, text, bx + BOX + 5, bounds.y() + (bounds.height() - font.lineHeight + 1) / 2, t.textPrimary(), false);
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        if (button != 0 || !bounds.contains((int) mouseX, (int) mouseY)) return false;
        toggle();
        return true;
    }
}
