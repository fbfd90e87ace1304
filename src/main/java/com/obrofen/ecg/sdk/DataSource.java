package com.obrofen.ecg.sdk;

import NorleNix.ecg.EcgDataSource;

/**
 * A stored record opened for display, handed to the wave and Lorenz views.
 */
public class DataSource {
    public final EcgDataSource source;

    public DataSource(EcgDataSource source) {
        this.source = source;
    }
}
