package com.apptimize;

import java.net.HttpURLConnection;

/**
 * What became of a request to the Apptimize server.
 */
interface ResponseCallback<T> {
    /** 200, with the document the server answered. */
    void onSuccess(T response, HttpURLConnection connection);

    /** No answer, a server error or an unreadable answer: try again later. */
    void onFailure();

    /** 304: what the SDK holds is still current. */
    void onNotModified();

    /** 4xx: the server refused the request. */
    void onRejected();
}
