package com.mimero.wirelessusgkit.view;

/**
 * Viewer of the enhanced B-mode frames. It is the B-mode viewer (GeneralView) with its own instance, so that the
 * fragment can switch to it by record type; it keeps whether enhancement is on.
 */
public class EnhanceViewer extends GeneralView {

    private static EnhanceViewer viewer;
    public boolean enhanceOn = false;

    public static synchronized EnhanceViewer getInstance() {
        if (viewer == null) {
            viewer = new EnhanceViewer();
        }
        return viewer;
    }

    public void setEnhance(boolean on) {
        enhanceOn = on;
    }
}
