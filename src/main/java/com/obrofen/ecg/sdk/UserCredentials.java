package com.obrofen.ecg.sdk;

/**
 * A signed-in user's id and the token the cloud requests carry.
 */
public class UserCredentials {
    public final String userId;
    public final String token;

    public UserCredentials(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
