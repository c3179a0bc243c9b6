// Stand-in for Minecraft's net.minecraft.network.chat.Style: here only the colour of a component (formats are ignored).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    /** The colour, or null when unset. */
    public TextColor getColor() { return color; }
    public boolean isEmpty() { return color == null; }
    public Style withColor(int rgb) { return new Style(TextColor.fromRgb(rgb)); }

    /** A colour format sets the colour, RESET clears it, the others (bold, italic...) are not modelled. */
    public Style applyFormat(ChatFormatting f) {
        return f == ChatFormatting.RESET ? EMPTY : f.isColor() ? withColor(f.getColor()) : this;
    }
}
