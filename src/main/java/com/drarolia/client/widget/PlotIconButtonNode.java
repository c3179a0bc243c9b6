/*
 * Places an item icon to the left of a button in one row and sends input only to the button.
 * Layout gives the icon a slot width from ItemIconNode and centres it vertically, then hands the
 * width left after a gap to the button. The row is at least as tall as the button measures at the
 * full width. Clicks, key presses and typed characters all go to the button, whose press runs the
 * supplied Runnable; the icon is only drawn.
 */
package com.drarolia.client.widget;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.display.ItemIconNode;
import com.dtmpro621.moderngui.layout.UiMeasure;
import com.dtmpro621.moderngui.widget.ButtonNode;
import com.dtmpro621.moderngui.widget.ButtonStyle;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class PlotIconButtonNode implements UiNode {
    private final ItemIconNode icon;
    private final ButtonNode button;
    private UiBounds bounds = UiBounds.EMPTY;

    public PlotIconButtonNode(ItemStack stack, Component label, Runnable onPress, ButtonStyle style) {
        this.icon = new ItemIconNode(stack);
        // The button's callback argument is ignored; a press just runs onPress.
        this.button = new ButtonNode(label, c -> onPress.run(), style);
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    public List<UiNode> children() {
        return List.of(icon, button);
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        // Measures the button at the full row width even though it is later given less, and keeps
        // the larger of that and the offered height.
        int rowH = Math.max(height, UiMeasure.heightFor(ctx, button, width));
        bounds = new UiBounds(x, y, width, rowH);
        int slot = ItemIconNode.slotWidth(ctx);
        int gap = ItemIconNode.horizontalGap(ctx);
        // Centres the icon vertically: with rowH 20 and icon size 16 it sits 2 pixels down.
        icon.layout(ctx, x, y + (rowH - ItemIconNode.iconSize(ctx)) / 2, slot, rowH);
        int bx = x + slot + gap;
        // Width left after the slot and gap, at least 1; for example, width 100, slot 18 and gap 4
        // leave 78.
        int bw = Math.max(1, width - (bx - x));
        button.layout(ctx, bx, y, bw, rowH);
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        icon.render(ctx, graphics, mouseX, mouseY, partialTick);
        button.render(ctx, graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int mouseButton) {
        // The icon never receives clicks; only the button's answer is returned.
        return button.onClick(ctx, mouseX, mouseY, mouseButton);
    }

    @Override
    public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
        return button.onKeyPressed(ctx, keyCode, scanCode, modifiers);
    }

    @Override
    public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
        return button.onCharTyped(ctx, codePoint, modifiers);
    }
}
