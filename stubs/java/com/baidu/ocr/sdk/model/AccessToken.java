/* Stand-in for the Baidu OCR SDK (a cloud text-recognition service that is not rebuilt): no token is ever granted, so every recognition ends in onError. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final long expiresAt;

    public AccessToken(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
