package com.drarolia.client.gui.admin;

/** Map click target on the build-dimension preview: a whole plot, an aisle, or a cross of aisles. */
public sealed interface MapSelection permits MapSelection.None, MapSelection.Plot, MapSelection.VerticalGap,
        MapSelection.HorizontalGap, MapSelection.GapIntersection {

    /**
     * Shared instance returned by none(). isNone() tests the type, so a separately built None also
     * counts as none.
     */
    MapSelection NONE = new None();

    record None() implements MapSelection {
    }

    /** Selected plot index. */
    record Plot(int index) implements MapSelection {
    }

    /** Between plot columns {@code betweenCol} and {@code betweenCol + 1} on one plot {@code row}. */
    record VerticalGap(int betweenCol, int row) implements MapSelection {
    }

    /** Between plot rows {@code betweenRow} and {@code betweenRow + 1} in plot {@code col}. */
    record HorizontalGap(int col, int betweenRow) implements MapSelection {
    }

    /** Grid cross between plot columns {@code betweenCol}/{@code betweenCol + 1} and rows {@code betweenRow}/{@code betweenRow + 1}. */
    record GapIntersection(int betweenCol, int betweenRow) implements MapSelection {
    }

    static MapSelection none() {
        return NONE;
    }

    default boolean isNone() {
        return this instanceof None;
    }

    /**
     * Gives -1 for every non-plot selection, gaps and intersections included.
     */
    default int plotIndexOrMinusOne() {
        return this instanceof Plot p ? p.index() : -1;
    }
}
