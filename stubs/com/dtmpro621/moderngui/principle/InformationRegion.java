// Stand-in for ModernGUI's com.dtmpro621.moderngui.principle.InformationRegion: the role of a container,
// which decides its surface (PRIMARY: none, SECONDARY/TERTIARY: card, OVERLAY: opaque modal card).
package com.dtmpro621.moderngui.principle;

public enum InformationRegion {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    OVERLAY
}
