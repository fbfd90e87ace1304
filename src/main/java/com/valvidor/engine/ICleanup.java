package com.valvidor.engine;

/**
 * Something that holds resources until cleanup is called.
 */
public interface ICleanup {
    void cleanup();
}
