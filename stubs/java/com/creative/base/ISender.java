package com.creative.base;

import java.io.IOException;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. Where a device engine writes its commands to.
 */
public interface ISender {
    void send(byte[] data) throws IOException;

    void close();
}
