/*
 * Contract that lets a plot admin grid read the snapshot, preview size and selection, and push
 * selection changes back to its host.
 */
package com.drarolia.client.gui.admin;

import com.drarolia.network.PlotAdminSnapshot;

public interface PlotAdminGridHost {
    PlotAdminSnapshot snapshot();

    int selectedPlotIndex();

    void selectPlotIndex(int plotIndex);

    MapSelection mapSelection();

    void selectMap(MapSelection selection);

    int previewPlotsWide();

    int previewPlotsHigh();

    boolean showJobProgressPercent();

    default void onMapSelectionChanged() {
    }
}
