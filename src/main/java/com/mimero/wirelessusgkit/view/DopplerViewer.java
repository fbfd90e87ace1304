package com.mimero.wirelessusgkit.view;

/**
 * Viewer of the frozen and paused Doppler frames. It is the B-mode viewer (GeneralView) with its own instance, so that the
 * fragment can switch to it by record type; it keeps whether a drag sizes or moves the sample box.
 */
public class DopplerViewer extends GeneralView {

    private static DopplerViewer viewer;
    protected boolean sizeMode = false;

    public static synchronized DopplerViewer getInstance() {
        if (viewer == null) {
            viewer = new DopplerViewer();
        }
        return viewer;
    }

    public boolean isSizeMode() {
        return sizeMode;
    }

    public void setSizeMode(boolean sizeMode) {
        this.sizeMode = sizeMode;
    }
}
