package com.mimero.wirelessusgkit.view;

/**
 * Viewer of the B/M-mode frames. It is the B-mode viewer (GeneralView) with its own instance, so that the
 * fragment can switch to it by record type.
 */
public class BModeViewer extends GeneralView {

    private static BModeViewer viewer;

    public static synchronized BModeViewer getInstance() {
        if (viewer == null) {
            viewer = new BModeViewer();
        }
        return viewer;
    }
}
