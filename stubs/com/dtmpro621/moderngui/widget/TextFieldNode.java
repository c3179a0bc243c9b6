// Stand-in for ModernGUI's com.dtmpro621.moderngui.widget.TextFieldNode: a one-line text box bound to an
// Observable<String>; it takes focus on click, then typed characters and backspace (GLFW 259) edit the value,
// and the listener gets the new text after each edit.
package com.dtmpro621.moderngui.widget;

import com.dtmpro621.moderngui.core.LeafNode;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.ThemeTokens;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TextFieldNode extends LeafNode {
    public static final int KEY_BACKSPACE = 259;

    private final Component hint;
    private final Observable<String> value;
    private final Consumer<String> onChange;

    public TextFieldNode(Component hint, Observable<String> value, Consumer<String> onChange) {
        this.hint = hint;
        this.value = value;
        this.onChange = onChange;
    }

    public Observable<String> value() { return value; }

    public String getValue() { return value.get() == null ? "" : value.get(); }

    private void edit(String next) {
        value.set(next);
        if (onChange != null) onChange.accept(next);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ThemeTokens t = ctx.theme();
        Font font = ctx.font();
        boolean focused = ctx.isFocused(this);
        g.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), focused ? t.accent() : t.border());
        g.fill(bounds.x() + 1, bounds.y() + 1, bounds.right() - 1, bounds.bottom() - 1, t.background());
        String text = getValue();
        int maxW = bounds.width() - 8;
        int ty = bounds.y() + (bounds.height() - font.lineHeight + 1) / 2;
        g.enableScissor(bounds.x() + 1, bounds.y() + 1, bounds.right() - 1, bounds.bottom() - 1);
        if (text.isEmpty()) {
            if (!focused) g.drawString(font, hint.getString(), bounds.x() + 4, ty, t.textSecondary(), false);
        } else {
            // Show the end of the text when it does not fit.
            while (font.width(text) > maxW && text.length() > 1) text = text.substring(1);
            g.drawString(font, text, bounds.x() + 4, ty, t.textPrimary(), false);
        }
        if (focused) {
            int cx = bounds.x() + 4 + font.width(text.isEmpty() ? "" : text);
            g.fill(cx, ty - 1, cx + 1, ty + font.lineHeight, t.textPrimary());
        }
        g.disableScissor();
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        if (!bounds.contains((int) mouseX, (int) mouseY)) return false;
        ctx.setFocused(this);
        return true;
    }

    @Override
    public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
        if (!ctx.isFocused(this) || codePoint < 32 || codePoint == 127) return false;
        edit(getValue() + codePoint);
        return true;
    }

    @Override
    public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
        if (!ctx.isFocused(this) || keyCode != KEY_BACKSPACE) return false;
        String text = getValue();
        if (!text.isEmpty()) edit(text.substring(0, text.length() - 1));
        return true;
    }
}
