// Stand-in for ModernGUI's com.dtmpro621.moderngui.widget.ButtonStyle: the look of a button.
package com.dtmpro621.moderngui.widget;

public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    GHOST,
    DESTRUCTIVE
}
