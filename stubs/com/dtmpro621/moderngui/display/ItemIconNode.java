// Stand-in for ModernGUI's com.dtmpro621.moderngui.display.ItemIconNode: an item icon in a fixed-width slot.
package com.dtmpro621.moderngui.display;

import com.dtmpro621.moderngui.core.LeafNode;
import com.dtmpro621.moderngui.core.UiContext;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class ItemIconNode extends LeafNode {
    private final ItemStack stack;

    public ItemIconNode(ItemStack stack) { this.stack = stack; }

    public ItemStack stack() { return stack; }

    public static int iconSize(UiContext ctx) { return 16; }

    public static int slotWidth(UiContext ctx) { return iconSize(ctx) + 2; }

    public static int horizontalGap(UiContext ctx) { return ctx.layoutGap(); }

    @Override
    public int preferredHeight(UiContext ctx, int width) { return iconSize(ctx); }

    @Override
    public void render(UiContext ctx, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.renderItem(stack, bounds.x() + (bounds.width() - iconSize(ctx)) / 2, bounds.y());
    }
}
