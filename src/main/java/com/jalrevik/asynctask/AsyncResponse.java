/*
 * Callbacks that network tasks use to report success, failure or substituted default data.
 */
package com.jalrevik.asynctask;

public interface AsyncResponse<T> {
    void onDataReceivedSuccess(T msg);

    void onDataReceivedFailed();

    void onDataReceivedAndDefaultData(T msg);
}
