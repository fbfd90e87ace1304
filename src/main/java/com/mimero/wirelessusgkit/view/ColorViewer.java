package com.mimero.wirelessusgkit.view;

/**
 * Viewer of the colour-flow and power frames. It is the B-mode viewer (GeneralView) with its own instance, so that the
 * fragment can switch to it by record type; it keeps whether a drag sizes or moves the sample box.
 */
public class ColorViewer extends GeneralView {

    private static ColorViewer viewer;
    protected boolean sizeMode = false;

    public static synchronized ColorViewer getInstance() {
        if (viewer == null) {
            viewer = new ColorViewer();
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
