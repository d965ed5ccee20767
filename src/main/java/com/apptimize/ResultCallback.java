/*
 * Callback for a request outcome: completion, text or byte content, error code, or exception.
 */
package com.apptimize;

public interface ResultCallback {
    void onComplete();

    void onText(String content);

    void onBytes(byte[] content);

    void onError(int code, String message);

    void onFailure(Exception cause);
}
