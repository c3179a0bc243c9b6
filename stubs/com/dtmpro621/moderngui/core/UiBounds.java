// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.UiBounds: an immutable rectangle in GUI units.
package com.dtmpro621.moderngui.core;

public record UiBounds(int x, int y, int width, int height) {
    public static final UiBounds EMPTY = new UiBounds(0, 0, 0, 0);

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public int right() { return x + width; }

    public int bottom() { return y + height; }
}
