// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.DirtyMask: what a screen must redo before its next frame.
package com.dtmpro621.moderngui.core;

public enum DirtyMask {
    /** The node tree must be composed again. */
    STRUCTURE,
    /** Data shown by the tree changed (the stand-in recomposes too). */
    DATA,
    /** Only positions changed (the stand-in lays out every frame anyway). */
    LAYOUT
}
